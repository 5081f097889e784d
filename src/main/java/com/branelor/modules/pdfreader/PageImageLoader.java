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
        pageSize.width *= 1.5f;
        pageSize.height *= 1.5f;
        PDF.Size screenSize = new PDF.Size(pageView.screenSize.width, pageView.screenSize.height);
        if (pageSize.width > pageSize.height) {
            screenSize.width = (int) (screenSize.height * 1.5f);
            screenSize.height = (int) (pageView.screenSize.width * 1.5f);
        } else {
            screenSize.width *= 1.5f;
            screenSize.height *= 1.5f;
        }

        PDF.Size size = PdfDocumentHelper.fitSize(pageSize, screenSize);
        Bitmap bitmap = pageView.documentHelper.renderTile(pageView.pageIndex, size, pageSize, 0, 0, 1.5f);
        pageView.lowResView.post(new ImagePostTask(this, bitmap));

    }
}
