package com.branelor.modules.facebook;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.az;
import com.branelor.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PagePictureCallback implements com.facebook.am {
    final FacebookFeedsFragment fragment;
    
    PagePictureCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(az response) {
        try {
            FacebookRequestError facebookRequestError = response.a();
            if (facebookRequestError != null) {
                FacebookUtils.handleError(fragment.l(), facebookRequestError);
                return;
            }
            
            JSONObject jsonObject = response.b().getInnerJSONObject();
            if (jsonObject.has("picture") == true) {
                String picUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
	                   
                if (fragment.userProfileImageView != null) {
                    Activity activity = fragment.l();
                    if (activity != null) {
                    	activity.runOnUiThread(new PagePictureRunnable(this, picUrl));
                	}
                }
            }

        } catch (JSONException jsone) {
        }
    }
}
