/*
 * On the UI thread, loads the profile picture into the header and reveals the user panel that the
 * signed-out branch of refreshFeedsState hides.
 */
package com.branelor.modules.facebook;

import android.view.View;

class PagePictureRunnable implements Runnable {
    final PagePictureCallback callback;
    final String url;
    
    PagePictureRunnable(PagePictureCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        callback.fragment.imageFetcher.loadImage(url, callback.fragment.userProfileImageView);
        callback.fragment.userPageInfoView.setVisibility(View.VISIBLE);
    }
}
