/*
 * Calls scheduleLayers with the position captured at construction, with true, when the posted
 * runnable finally runs.
 */
package com.branelor.modules.pdfeditorreader;

class DelayedSeekRunnable implements Runnable {
	final int position;
	final PDFReaderEditorFragment fragment;
	DelayedSeekRunnable(PDFReaderEditorFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		this.fragment.scheduleLayers(this.position, true);
	}
}
