/*
 * Receives the Graph API reply to a text-only post. On an error it closes the progress dialog and
 * reports through FacebookUtils.handleError. On success it hands over to FeedPostDoneRunnable on
 * the UI thread.
 */
package com.branelor.modules.facebook;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.branelor.util.FacebookUtils;

class FeedPostCallback implements Request.Callback {
    final PostFeedFragment fragment;

    FeedPostCallback(PostFeedFragment postFeedFragment) {
        fragment = postFeedFragment;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            fragment.dismissProgress();
            FacebookUtils.handleError(fragment.getActivity(), response.getError());
        } else {
            Activity activity = fragment.getActivity();
            // A detached fragment has no activity, and then the finishing step is not run.
            if (activity != null) {
                activity.runOnUiThread(new FeedPostDoneRunnable(this));
            }
        }
    }
}
