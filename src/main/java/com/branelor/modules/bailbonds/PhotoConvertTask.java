package com.branelor.modules.bailbonds;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.branelor.util.BitmapUtils;

/**
 * Decodes the camera's photo from the check-in file, scaled down, and shows it on the page.
 */
class PhotoConvertTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The size handed to decodeBitmap, 800, to keep the photo down in memory and upload size.
     */
    private static final int PHOTO_SIZE = 800;

    final DefendantCheckInFragment fragment;

    PhotoConvertTask(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapUtils.decodeBitmap(fragment.photoFile.getAbsolutePath(), PHOTO_SIZE);
    }

    @Override
    protected void onPostExecute(Bitmap photo) {
        // A failed decode keeps the previous photo; a detached page is left alone.
        if (photo != null && fragment.getActivity() != null) {
            fragment.photo = photo;
            // The time the photo was decoded, not when the camera took it.
            fragment.photoTime = System.currentTimeMillis();
            fragment.showPhoto();
        }
    }
}
