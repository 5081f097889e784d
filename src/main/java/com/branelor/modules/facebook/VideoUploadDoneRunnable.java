/*
 * Runs on the UI thread after a video upload succeeds: it hides the keyboard from the message
 * field, then closes the progress dialog and the fragment.
 */
package com.branelor.modules.facebook;

class VideoUploadDoneRunnable implements Runnable {
    final VideoUploadCallback uploadCallback;

    VideoUploadDoneRunnable(VideoUploadCallback videoUploadCallback) {
            uploadCallback = videoUploadCallback;
    }
    @Override
    public void run() {
            uploadCallback.fragment.hideKeyboard(uploadCallback.fragment.messageEdit);
            uploadCallback.fragment.closeAfterUpload();
    }
}
