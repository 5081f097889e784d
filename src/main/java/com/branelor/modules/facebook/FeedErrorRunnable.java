/*
 * Posted to the UI thread when the feed reply cannot be parsed; it only stops the refresh spinner.
 */
package com.branelor.modules.facebook;

class FeedErrorRunnable implements Runnable {
    final FeedCallback callback;
    
    FeedErrorRunnable(FeedCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.fragment.setLoadingIndicator(false);
    }
}
