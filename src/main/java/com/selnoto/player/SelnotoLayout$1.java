/*
 * Closes the ad when a press starts on the layout's video view, and consumes that touch; touches
 * on other views and other touch actions are passed on.
 */
package com.selnoto.player;

import android.view.MotionEvent;
import android.view.View;

final class SelnotoLayout$1 implements View.OnTouchListener {
    final SelnotoLayout layout;

    SelnotoLayout$1(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view == layout.videoView && event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.closeAd();
            return true;
        }
        return false;
    }
}
