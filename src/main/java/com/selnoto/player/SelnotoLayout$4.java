/*
 * Passes the layout's isPlaying flag, read when this runs, to SelnotoLayout.onPlayerTick.
 */
package com.selnoto.player;

final class SelnotoLayout$4 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$4(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        SelnotoLayout.onPlayerTick(layout, layout.isPlaying);
    }
}
