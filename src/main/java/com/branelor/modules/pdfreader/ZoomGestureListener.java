/*
 * Pinch handler that keeps the fragment's zoom factor between 1 and 5 and records which page is
 * zoomed, or -1 at factor 1. A pinch is refused while a page turn is in progress.
 */
package com.branelor.modules.pdfreader;

import android.view.ScaleGestureDetector;

class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    final PDFReaderFragment fragment;

    ZoomGestureListener(PDFReaderFragment fragment) {
        this.fragment = fragment;

    }

    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Factors multiply across events; e.g. 1.2 and then 1.5 from 1.0 gives 1.8.
        fragment.zoomScale *= scaleGestureDetector.getScaleFactor();

        // Don't let the object get too small or too large.
        fragment.zoomScale = Math.max(1.0f, Math.min(fragment.zoomScale, 5.0f));

        if (fragment.zoomScale > 1.0f) {
            PageIndex spread = fragment.pageIndexes.get(fragment.pageView.getCurrentIndex());
            // Uses the spread's left page, or its right page when the left one is negative.
            fragment.zoomedPage = spread.leftPage < 0 ? spread.rightPage : spread.leftPage;
        } else
            fragment.zoomedPage = -1;
        fragment.pageView.setCurrentIndex(fragment.pageView.getCurrentIndex());

        // handled: the next scale factor is taken from this span
        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return !fragment.turningPage;
    }

    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

}
