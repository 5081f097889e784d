/*
 * Applies a page's name and optional cover URL to the header on the UI thread; with no cover, the
 * banner is left as it was.
 */
package com.branelor.modules.facebook;

class PageInfoRunnable implements Runnable {
    final PageInfoCallback callback;
    final String name;
    final String coverUrl;
    
    PageInfoRunnable(PageInfoCallback callback, String name, String coverUrl) {
        this.callback = callback;
        this.name = name;
        this.coverUrl = coverUrl;
    }
    
    @Override
    public void run() {
        callback.fragment.topicView.setText(name);

        if (coverUrl != null) {
            callback.fragment.imageFetcher.loadImage(coverUrl, callback.fragment.headerBannerView);
        }
    }
}
