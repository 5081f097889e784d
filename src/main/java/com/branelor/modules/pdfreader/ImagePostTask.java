/*
 * Runnable that puts a rendered bitmap into a page view's low-resolution image view; it is posted
 * to that view so the change happens on the view's thread.
 */
package com.branelor.modules.pdfreader;

import android.graphics.Bitmap;

class ImagePostTask implements Runnable {
    final PageImageLoader loader;
    final Bitmap bitmap;

    ImagePostTask(PageImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    public void run() {
        loader.pageView.lowResView.setImageBitmap(bitmap);
    }
}
