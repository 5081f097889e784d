/*
 * Hides the reader fragment's controls when run, so it can be posted with a delay.
 */
package com.branelor.modules.pdfeditorreader;

class ControlsHideRunnable implements Runnable {
	final PDFReaderEditorFragment fragment;
	ControlsHideRunnable(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.setControlsVisible(false);
	}
}
