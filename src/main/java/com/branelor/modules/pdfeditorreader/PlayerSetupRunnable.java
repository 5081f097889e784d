/*
 * Readies the audio fragment's controls once a duration is available. It resets the elapsed label,
 * shows the duration as m:ss, and sizes the seek bar in whole seconds. It then enables the buttons
 * and seek bar, attaches the click and seek listeners, and starts playback. Each listener gets
 * this runnable and reaches the fragment through it.
 */
package com.branelor.modules.pdfeditorreader;

class PlayerSetupRunnable implements Runnable {
    final AudioFragment fragment;
    PlayerSetupRunnable(AudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.currentTimeText.setText("00:00");
        int duration = this.fragment.getDuration() / 1000;
        // For example, 125300 ms truncates to 125 and shows as 2:05.
        this.fragment.durationText.setText("" + duration / 60 + ":" + (duration % 60 < 10 ? "0" : "") + duration % 60);
        // The seek bar range is in whole seconds, which is the unit the seek listeners pass to
        // seekTo.
        this.fragment.seekBar.setMax(duration);
        this.fragment.playPauseButton.setEnabled(true);
        this.fragment.rewindButton.setEnabled(true);
        this.fragment.forwardButton.setEnabled(true);
        this.fragment.seekBar.setEnabled(true);
        this.fragment.playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        this.fragment.forwardButton.setOnClickListener(new ForwardClickListener(this));
        this.fragment.rewindButton.setOnClickListener(new RewindClickListener(this));
        this.fragment.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        this.fragment.play();
    }
}
