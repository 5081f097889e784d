/*
 * Moves the seek bar and elapsed label to the current position in whole seconds, for example 95300
 * ms becomes 95 and 1:35.
 */
package com.branelor.modules.pdfeditorreader;

class ProgressUpdater implements Runnable {

    final AudioFragment fragment;

    ProgressUpdater(AudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int progress = fragment.getCurrentPosition() / 1000;
        fragment.seekBar.setProgress(progress);
        fragment.currentTimeText.setText("" + progress / 60 + ":" + (progress % 60 < 10 ? "0" : "") + progress % 60);
    }
}
