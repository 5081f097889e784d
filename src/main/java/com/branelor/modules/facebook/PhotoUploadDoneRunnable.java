/*
 * Runs on the UI thread after a photo upload succeeds: it hides the keyboard from the message
 * field, then closes the progress dialog and the fragment through closeAfterUpload.
 */
package com.branelor.modules.facebook;

class PhotoUploadDoneRunnable implements Runnable {
    final PhotoUploadCallback uploadCallback;

    PhotoUploadDoneRunnable(PhotoUploadCallback photoUploadCallback) {
            uploadCallback = photoUploadCallback;
    }
    @Override
    public void run() {
            uploadCallback.fragment.hideKeyboard(uploadCallback.fragment.messageEdit);
            uploadCallback.fragment.closeAfterUpload();
    }
}
