/*
 * Runs on the UI thread after a parse: stops the spinner, shows the no-posts message when
 * feedItems is empty, and rebinds the list.
 */
package com.branelor.modules.facebook;

import android.view.View;

import com.branelor.R;

class FeedSuccessRunnable implements Runnable {
    final FeedCallback callback;
    
    FeedSuccessRunnable(FeedCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.fragment.setLoadingIndicator(false);
        // Example: a page whose posts all lack a message parses to zero rows and shows this
        // message.
        if (callback.fragment.feedItems.size() == 0) {
            callback.fragment.emptyMessageView.setText(R.string.facebook_feeds_no_feeds_message);
            callback.fragment.emptyMessageView.setVisibility(View.VISIBLE);
        }
        callback.fragment.updateFeedList(callback.fragment.feedItems);
    }
}
