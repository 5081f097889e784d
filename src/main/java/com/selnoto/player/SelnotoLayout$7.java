package com.selnoto.player;

final class SelnotoLayout$7 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$7(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        try {
            layout.topBar.setVisibility(8);
            layout.bottomBar.setVisibility(8);
        } catch (Exception e) {
        }
    }
}
