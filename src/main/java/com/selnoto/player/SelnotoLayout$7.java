/*
 * Hides the layout's top and bottom bars and silently drops any exception; if hiding topBar
 * throws, bottomBar keeps its visibility.
 */
package com.selnoto.player;

import android.view.View;

final class SelnotoLayout$7 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$7(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        try {
            layout.topBar.setVisibility(View.GONE);
            layout.bottomBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }
}
