/*
 * Moves a page from disk into the memory cache, one step beyond the given page in the direction
 * away from the helper's current page. When the given page equals currentPage, that page itself is
 * checked; a page in neither cache is not rendered.
 */
package com.branelor.modules.pdfreader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class PreloadTask implements Runnable {
    final PdfDocumentHelper documentHelper;
    final int page;

    PreloadTask(PdfDocumentHelper documentHelper, int page) {
        this.documentHelper = documentHelper;
        this.page = page;
    }

    public void run() {
        int preloadPage = page;
        // E.g. with currentPage 4, page 5 preloads 6 and page 3 preloads 2.
        if (page > documentHelper.currentPage)
            preloadPage++;
        else if (page < documentHelper.currentPage)
            preloadPage--;

        BitmapDrawable drawable = null;
        drawable = documentHelper.bitmapCache.getBitmapFromMemCache("" + preloadPage);
        if (drawable == null) {
            Bitmap bitmap = documentHelper.bitmapCache.getBitmapFromDiskCache("" + preloadPage);
            if (bitmap != null)
                documentHelper.bitmapCache.addBitmapToMemCache("" + preloadPage, new BitmapDrawable(documentHelper.resources, bitmap));
        }
    }
}
