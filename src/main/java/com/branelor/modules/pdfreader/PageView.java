/*
 * A zoomable view holding one image view for a low-resolution page render. Setting the document
 * helper or the page index starts a PageImageLoader thread once both are set; that thread renders
 * the page and posts the bitmap back into the image view.
 */
package com.branelor.modules.pdfreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.googlecode.apdfviewer.PDF;

import zoom.view.widget.ZoomView;

public class PageView extends ZoomView {
    PdfDocumentHelper documentHelper = null;
    /**
     * -1 means no page yet; requestPageImage does nothing until it is 0 or more.
     */
    int pageIndex = -1;
    ImageView lowResView = null;
    PDF.Size screenSize = new PDF.Size(600, 800);
    /**
     * PageImageLoader multiplies both page and screen size by this, so renders are 1.5 times the
     * screen box.
     */
    final float scale = 1.5f;

    public PageView(Context context) {
        super(context);

        lowResView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lowResView.setLayoutParams(layoutParams);
        addView(lowResView);
    }

    private void requestPageImage() {
        if ((documentHelper != null) && (pageIndex >= 0)) {
            // Each qualifying setter call starts its own thread and render.
            new Thread(new PageImageLoader(this)).start();
        }
    }

    public void clearImage() {
        // The image view is removed from the layout as well as emptied; only the constructor adds
        // it.
        removeView(lowResView);
        lowResView.setImageBitmap(null);
        System.gc();
    }

    public PdfDocumentHelper getDocumentHelper() {
        return documentHelper;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PDF.Size getScreenSize() {
        return screenSize;
    }

    public void setDocumentHelper(PdfDocumentHelper documentHelper) {
        this.documentHelper = documentHelper;
        requestPageImage();
    }

    public void setLowResImage(Bitmap b) {
        lowResView.setImageBitmap(b);
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
        requestPageImage();
    }

    /**
     * Unlike the other setters this starts no render; the new size is used by the next
     * setDocumentHelper or setPageIndex call.
     */
    public void setScreenSize(PDF.Size screenSize) {
        this.screenSize = screenSize;
    }
}
