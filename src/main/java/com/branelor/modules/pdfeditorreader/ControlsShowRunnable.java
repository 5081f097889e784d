/*
 * Shows the reader fragment's controls when run, so it can be posted with a delay.
 */
package com.branelor.modules.pdfeditorreader;

class ControlsShowRunnable implements Runnable {
	final PDFReaderEditorFragment fragment;
	ControlsShowRunnable(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.setControlsVisible(true);
	}
}
