/*
 * Sets the layout's icon view to GONE, doing nothing when iconView is null.
 */
package com.selnoto.player;

import android.view.View;

final class SelnotoLayout$8 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$8(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        if (layout.iconView != null) {
            layout.iconView.setVisibility(View.GONE);
        }
    }
}
