/*
 * Handles the feed request's reply. Graph errors go to FacebookUtils.handleError; otherwise the
 * body is parsed into the fragment's feedItems on the callback's thread, and FeedSuccessRunnable
 * is posted to the UI thread to show it. A JSON failure posts FeedErrorRunnable, which only stops
 * the spinner.
 */
package com.branelor.modules.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.branelor.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FeedCallback implements Request.Callback {
    final FacebookFeedsFragment fragment;
    
    FeedCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        // Read once at the start; when it is null because the fragment is detached, a good reply
        // is parsed but not shown.
        Activity activity = fragment.getActivity();
        try {
            // keeps the JSONException handler reachable for the compiler
            if (false) {
                throw (JSONException) null;
            }
            // On an error this returns before parsing, leaving feedItems as it was.
            FacebookRequestError error = response.getError();
            if (error != null) {
                FacebookUtils.handleError(fragment.getActivity(), error);
                return;
            }
            
            GraphObject graphObject = response.getGraphObject();
            JSONObject res = graphObject.getInnerJSONObject();
            
            // parseFeeds catches its own JSON errors, so the result here is whatever rows it
            // managed to read.
            fragment.parseFeeds(res);
            
            if (activity != null) {
                activity.runOnUiThread(new FeedSuccessRunnable(this));
            }
        } catch (JSONException e) {
            Log.e(FacebookFeedsFragment.TAG, "Error parsing response.", e);
            activity.runOnUiThread(new FeedErrorRunnable(this));
        }
    }
}
