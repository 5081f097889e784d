/*
 * Fills the header from the page-info reply. The page's "name" becomes the topic text and, when a
 * "cover" object exists, its "source" URL is loaded as the banner; both are applied through
 * PageInfoRunnable on the UI thread. Graph errors go to FacebookUtils.handleError.
 */
package com.branelor.modules.facebook;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.branelor.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PageInfoCallback implements Request.Callback {
    final FacebookFeedsFragment fragment;
    
    PageInfoCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        try {
            Activity activity = fragment.getActivity();

            FacebookRequestError error = response.getError();
            if (error != null) {
                FacebookUtils.handleError(fragment.getActivity(), error);
                return;
            }
            
            GraphObject graphObject = response.getGraphObject();
            JSONObject res = graphObject.getInnerJSONObject();
            // getString throws when "name" is missing; the empty catch then drops the whole
            // update, including the cover.
            String pageName = res.getString("name");
            
            String coverImageUrl = null;
            if (res.has("cover") == true) {
                JSONObject cover = res.getJSONObject("cover");
                coverImageUrl = cover.getString("source");
            }
            
            // Nothing is posted once the fragment has detached.
            if (activity != null) {
                activity.runOnUiThread(new PageInfoRunnable(this, pageName, coverImageUrl));
            }

        } catch (JSONException jsone) {
        }
    }
}
