/*
 * Runs on the scheduling Timer's worker thread and delegates each tick to updateProgress.
 */
package com.branelor.modules.pdfeditorreader;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final AudioFragment fragment;
	ProgressTimerTask(AudioFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
        fragment.updateProgress();
	}
}
