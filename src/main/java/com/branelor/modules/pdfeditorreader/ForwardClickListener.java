/*
 * Skips playback forward by two whole seconds, for example from 65300 ms read as 65 to 67.
 */
package com.branelor.modules.pdfeditorreader;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final PlayerSetupRunnable setupRunnable;

    ForwardClickListener(PlayerSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public void onClick(View view) {
        this.setupRunnable.fragment.seekTo(this.setupRunnable.fragment.getCurrentPosition() / 1000 + 2);
    }
}
