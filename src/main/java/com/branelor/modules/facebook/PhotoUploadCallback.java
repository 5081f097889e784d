/*
 * Receives the reply to a photo upload. On an error it closes the progress dialog and reports
 * through FacebookUtils.handleError. On success it deletes the file if it lies directly in the
 * app's storage directory, and, while the fragment is attached, finishes on the UI thread through
 * PhotoUploadDoneRunnable.
 */
package com.branelor.modules.facebook;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.branelor.App;
import com.branelor.util.FacebookUtils;

import java.io.File;

class PhotoUploadCallback implements Request.Callback {
    final PostFeedFragment fragment;
    final File outputFile;

    PhotoUploadCallback(PostFeedFragment postFeedFragment, File file) {
        fragment = postFeedFragment;
        outputFile = file;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            fragment.dismissProgress();
            FacebookUtils.handleError(fragment.getActivity(), response.getError());
        } else {
            // only a file the camera made for the post, not one picked from the gallery
            if (outputFile.getParent().equals(App.getStorageDirectory())) {
                // The comparison is on path text against the directory MediaFileHelper names
                // camera files in, so gallery files elsewhere are kept.
                outputFile.delete();
            }
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new PhotoUploadDoneRunnable(this));
            }
        }
    }
}
