/*
 * Touch handler for the reader's page view that separates page turns from taps. A press on an edge
 * starts a turn, and later turn events are copied into the page view. A press elsewhere that lifts
 * within 7 pixels on each axis opens the zoom view on the tapped page. Every event goes to the
 * gesture detector first.
 */
package com.branelor.modules.pdfreader;

import android.view.MotionEvent;
import android.view.View;

class PdfTouchListener implements View.OnTouchListener {
    final PDFReaderFragment fragment;

    PdfTouchListener(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // With more than one page the container's parent is asked not to intercept, so it cannot
        // take over the drag.
        if (fragment.pageCount > 1)
            fragment.container.requestDisallowInterceptTouchEvent(true);

        fragment.gestureDetector.onTouchEvent(event);

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        // getAction() is compared unmasked, so secondary-pointer actions match none of these
        // flags.
        boolean isMove = event.getAction() == MotionEvent.ACTION_MOVE;
        boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
        boolean isUp = (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL);

        boolean edgeTap = fragment.isEdgeTap(eventX, eventY);
        // turningPage is shared with ZoomGestureListener, which refuses to begin a pinch while it
        // is set.
        if (isDown && edgeTap) {
            result = true;
            fragment.turningPage = true;
        } else if (isDown) {
            fragment.touchDownX = eventX;
            fragment.touchDownY = eventY;
        } else if (isMove) {
            if (fragment.turningPage)
                result = fragment.turningPage;
        } else if (fragment.turningPage && isUp) {
            fragment.turningPage = false;
            result = true;
        } else if (!fragment.turningPage && isUp) {
            // E.g. down at (100,200) and up at (106,195) moves 6 and 5 pixels, so it counts as a
            // tap.
            int movedX =  Math.abs(fragment.touchDownX - eventX);
            int movedY =  Math.abs(fragment.touchDownY - eventY);
            if( (movedX <= 7)&&(movedY <= 7) ){
                PageIndex spread = fragment.pageIndexes.get(fragment.pageView.getCurrentIndex());
                int currentPage = spread.leftPage;
                // In two-page mode a tap right of center picks the right page and shifts x into
                // it; a tap on the left uses the right page when the left one is negative.
                if (fragment.pageView.getViewMode() == 2) {
                    int centerX = fragment.pageView.getWidth() / 2;
                    if (eventX > centerX) {
                        eventX -= centerX;
                        if (spread.rightPage >= 0)
                            currentPage = spread.rightPage;
                    } else if (currentPage < 0)
                        currentPage = spread.rightPage;
                }
                fragment.showZoomView(currentPage, eventX, eventY);
            }
            return result;
        } else if (!fragment.turningPage && isMove)
            return result;

        // Only turn events reach the page view, as a copy that is recycled after use.
        if (result) {
            MotionEvent copy = MotionEvent.obtain(event);
            fragment.pageView.onTouch(v, copy);
            copy.recycle();
        }

        return true;
    }
}
