/*
 * Background thread that preloads pages from the helper's renderedCount up to its pageCount at the
 * current size. Progress is stored in renderedCount, so a thread started after a cancel resumes at
 * the next page.
 */
package com.branelor.modules.pdfreader;

import com.googlecode.apdfviewer.PDF;

public class RenderThread extends Thread {
    final PdfDocumentHelper documentHelper;

    /**
     * volatile so a cancel from another thread is seen by the loop.
     */
    private volatile boolean cancelled = false;
    private PDF.Size size = new PDF.Size(600, 800);

    public RenderThread(PdfDocumentHelper documentHelper, PDF.Size size) {
        super();
        this.documentHelper = documentHelper;
        this.size = size;
    }

    /**
     * Only pages preloaded after this call use the new size.
     */
    public void setSize(PDF.Size size) {
        this.size = size;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        for (int i = documentHelper.renderedCount; ((i < documentHelper.pageCount) && !isCancelled()); ++i, ++documentHelper.renderedCount) {
            documentHelper.preloadPage(i, size);
        }
    }
}
