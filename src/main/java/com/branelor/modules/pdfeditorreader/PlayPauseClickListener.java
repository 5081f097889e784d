/*
 * Toggles the audio fragment between playing and paused, based on its isPlaying state at the
 * moment of the click.
 */
package com.branelor.modules.pdfeditorreader;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final PlayerSetupRunnable setupRunnable;
    PlayPauseClickListener(PlayerSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public void onClick(View view) {
        if (this.setupRunnable.fragment.isPlaying()) {
            this.setupRunnable.fragment.pause();
        } else {
            this.setupRunnable.fragment.play();
        }
    }
}
