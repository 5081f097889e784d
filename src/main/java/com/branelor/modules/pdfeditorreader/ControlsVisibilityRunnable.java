package com.branelor.modules.pdfeditorreader;

/**
 * Lays out the layer views over the current spread, building them for it first; animated shows them
 * again after a page turn hid them.
 */
class ControlsVisibilityRunnable implements Runnable {
	final PDFReaderEditorFragment fragment;
	final boolean animated;
	ControlsVisibilityRunnable(PDFReaderEditorFragment fragment, boolean animated) {
		this.fragment = fragment;
		this.animated = animated;
	}

	@Override
	public void run() {
		int index = fragment.pageView.getCurrentIndex();
		new PageLayersRunnable(fragment, index).run();
		fragment.applyPageIndex(index, animated);
	}
}
