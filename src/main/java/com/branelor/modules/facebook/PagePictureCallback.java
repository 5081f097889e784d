/*
 * Reads the profile picture URL at picture.data.url from a "fields=picture" reply and posts
 * PagePictureRunnable to show it. Graph errors go to FacebookUtils.handleError. A reply without
 * "picture", a missing nested key, an unset image view or a detached fragment each ends without
 * any UI change.
 */
package com.branelor.modules.facebook;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.branelor.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PagePictureCallback implements Request.Callback {
    final FacebookFeedsFragment fragment;
    
    PagePictureCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        try {
            FacebookRequestError facebookRequestError = response.getError();
            if (facebookRequestError != null) {
                FacebookUtils.handleError(fragment.getActivity(), facebookRequestError);
                return;
            }
            
            JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();
            if (jsonObject.has("picture") == true) {
                String picUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
	                   
                // userProfileImageView is null until onCreateView has run.
                if (fragment.userProfileImageView != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                    	activity.runOnUiThread(new PagePictureRunnable(this, picUrl));
                	}
                }
            }

        } catch (JSONException jsone) {
        }
    }
}
