/*
 * Sets the fragment's publishPermissionsGranted when the "/me/permissions" reply lists
 * publish_actions with status "granted". buildPermissionsRequest has already reset the flag to
 * false, so an error, a parse failure or a missing entry leaves posting disabled.
 */
package com.branelor.modules.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.branelor.util.FacebookUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PermissionsCallback implements Request.Callback {
    final FacebookFeedsFragment fragment;
    
    PermissionsCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        try {
            FacebookRequestError error = response.getError();
            if (error != null) {
                FacebookUtils.handleError(fragment.getActivity(), error);
                return;
            }

            GraphObject graphObject = response.getGraphObject();
            JSONObject res = graphObject.getInnerJSONObject();
            JSONArray permissions = res.getJSONArray("data");
            // Example: the entries {public_profile, granted} and {publish_actions, declined} leave
            // the flag false. The loop stops at the first granted publish_actions.
            for (int i = 0; i < permissions.length(); i++) {
                JSONObject permission = permissions.getJSONObject(i);
                if (permission.getString("permission").equals("publish_actions") == true
                        && permission.getString("status").equals("granted") == true) {
                    fragment.publishPermissionsGranted = true;
                    return;
                }
            }
        } catch (JSONException jsone) {
        }
    }
}
