/*
 * Renders a page view's low-resolution image on a background thread and hands it to the view's
 * thread. The page size and the view's screen size are both multiplied by the view's scale, the
 * screen box is turned for landscape pages, the page is fitted into it, and the rendered tile is
 * posted through ImagePostTask.
 */
package com.branelor.modules.pdfreader;

import android.graphics.Bitmap;

import com.googlecode.apdfviewer.PDF;

class PageImageLoader implements Runnable {
    final PageView pageView;

    PageImageLoader(PageView pageView) {
        this.pageView = pageView;
    }

    public void run() {
        PDF.Size pageSize = pageView.documentHelper.getPageSize(pageView.pageIndex);
        // getPageSize returns a new Size each call, so scaling it in place touches no shared
        // state.
        pageSize.width *= pageView.scale;
        pageSize.height *= pageView.scale;
        PDF.Size screenSize = new PDF.Size(pageView.screenSize.width, pageView.screenSize.height);
        // For a landscape page the box is swapped; e.g. screen 600x800 at scale 1.5 becomes
        // 1200x900.
        if (pageSize.width > pageSize.height) {
            screenSize.width = (int) (screenSize.height * pageView.scale);
            screenSize.height = (int) (pageView.screenSize.width * pageView.scale);
        } else {
            screenSize.width *= pageView.scale;
            screenSize.height *= pageView.scale;
        }

        PDF.Size size = PdfDocumentHelper.fitSize(pageSize, screenSize);
        Bitmap bitmap = pageView.documentHelper.renderTile(pageView.pageIndex, size, pageSize, 0, 0, pageView.scale);
        pageView.lowResView.post(new ImagePostTask(this, bitmap));

    }
}
