/*
 * Zoom listener that notifies the fragment only when a zoom ends at exactly 1.0; the other
 * callbacks do nothing.
 */
package com.branelor.modules.pdfreader;

import android.graphics.Rect;

import zoom.view.widget.ZoomListener;

class ZoomFinishListener implements ZoomListener {
    final PDFReaderFragment fragment;

    ZoomFinishListener(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public void onZoomStarted(float zoom, float x, float y) {
    }

    public void onZoomChanged(float zoom, float x, float y) {
    }

    public void onZoomFinished(float zoom, float x, float y) {
        // Exact float compare: an end zoom of 1.0001 does not notify.
        if (zoom == 1.0f) {
            fragment.onZoomFinished();
        }
    }

    public void onVisibleRectChanged(Rect visible, float zoom) {
    }
}
