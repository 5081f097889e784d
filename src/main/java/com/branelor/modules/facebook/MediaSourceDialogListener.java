/*
 * Turns a click in the media chooser into an action on PostFeedFragment. The clicked index is
 * mapped to its label through the same options array the dialog was built from, and the label, not
 * the index, picks camera capture or gallery pick. Matching on labels lets one listener serve both
 * the four-option and the two-option list.
 */
package com.branelor.modules.facebook;

import android.content.DialogInterface;

class MediaSourceDialogListener implements DialogInterface.OnClickListener {
    final PostFeedFragment fragment;
    final String[] options;
    final String cameraImageLabel;
    final String cameraVideoLabel;
    final String galleryImageLabel;
    final String galleryVideoLabel;

    MediaSourceDialogListener(PostFeedFragment postFeedFragment, String[] labelOptions, String imageFromCameraLabel,
                              String videoFromCameraLabel, String imageFromGalleryLabel, String videoFromGalleryLabel) {
        fragment = postFeedFragment;
        options = labelOptions;
        cameraImageLabel = imageFromCameraLabel;
        cameraVideoLabel = videoFromCameraLabel;
        galleryImageLabel = imageFromGalleryLabel;
        galleryVideoLabel = videoFromGalleryLabel;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // For example, without a camera the array holds only the two gallery labels, so index 1 is
        // the gallery video and calls pickVideoFromGallery. With a camera, the gallery video is
        // index 3.
        String option = options[which];
        // Labels are compared by text. A label matching none of the four does nothing.
        if (cameraImageLabel.equals(option)) {
            fragment.captureImage();
        } else if (cameraVideoLabel.equals(option)) {
            fragment.captureVideo();
        } else if (galleryImageLabel.equals(option)) {
            fragment.pickImageFromGallery();
        } else if (galleryVideoLabel.equals(option)) {
            fragment.pickVideoFromGallery();
        }
    }
}
