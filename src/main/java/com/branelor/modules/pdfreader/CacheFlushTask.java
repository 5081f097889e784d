/*
 * Initializes the disk cache of a helper's bitmap cache; the helper's constructor runs it on its
 * own new thread.
 */
package com.branelor.modules.pdfreader;

class CacheFlushTask implements Runnable {
    final PdfDocumentHelper documentHelper;

    CacheFlushTask(PdfDocumentHelper documentHelper) {
        this.documentHelper = documentHelper;
    }

    public void run() {
        documentHelper.bitmapCache.initDiskCache();
    }
}
