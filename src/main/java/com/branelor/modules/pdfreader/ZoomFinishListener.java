package com.branelor.modules.pdfreader;

import android.graphics.Rect;

import zoom.view.widget.ZoomListener;

class ZoomFinishListener implements ZoomListener {
    final PDFReaderFragment fragment;

    ZoomFinishListener(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public void onZoomStarted(float v, float v2, float v3) {
    }

    public void onZoomChanged(float v, float v2, float v3) {
    }

    public void onZoomFinished(float v, float v2, float v3) {
        if (v == 1.0f) {
            fragment.onZoomFinished();
        }
    }

    public void onVisibleRectChanged(Rect rect, float v) {
    }
}
