package com.branelor.modules.podcast.loader;

import android.graphics.Bitmap;

public interface ThumbnailListener {
    void onLoadStarted();

    void onBitmapLoaded(Bitmap bitmap, Bitmap blurredThumbnail);
}
