/*
 * Runs on the UI thread after a text post succeeds: it hides the keyboard from the message field,
 * then closes the dialog and the fragment.
 */
package com.branelor.modules.facebook;

class FeedPostDoneRunnable implements Runnable {
    final FeedPostCallback callback;

    FeedPostDoneRunnable(FeedPostCallback feedPostCallback) {
            callback = feedPostCallback;
    }
    @Override
    public void run() {
            callback.fragment.hideKeyboard(callback.fragment.messageEdit);
            callback.fragment.closeAfterUpload();
    }
}
