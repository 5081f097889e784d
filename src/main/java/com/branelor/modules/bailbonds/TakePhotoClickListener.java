/*
 * A click listener that forwards taps on the photo view to the fragment's takePhoto, which opens
 * the camera.
 */
package com.branelor.modules.bailbonds;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final DefendantCheckInFragment fragment;

    TakePhotoClickListener(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.takePhoto();
    }
}
