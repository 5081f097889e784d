/*
 * Links the audio seek bar to playback: playback pauses while the bar is held and resumes on
 * release. Drags by the user seek, and every progress change refreshes the elapsed label.
 */
package com.branelor.modules.pdfeditorreader;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerSetupRunnable setupRunnable;
    SeekBarChangeListener(PlayerSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so progress set by the periodic updater does not trigger a seek
        // back into the player.
        if (fromUser)
            this.setupRunnable.fragment.seekTo(progress);
        this.setupRunnable.fragment.currentTimeText.setText("" + progress / 60 + ":" + (progress % 60 < 10 ? "0" : "") + progress % 60);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.setupRunnable.fragment.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes playback on release even if it was paused before the drag began.
        this.setupRunnable.fragment.play();
    }
}
