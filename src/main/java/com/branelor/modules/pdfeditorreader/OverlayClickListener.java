package com.branelor.modules.pdfeditorreader;

import android.view.View;

/**
 * A tap beside the table of contents hides it.
 */
class OverlayClickListener implements View.OnClickListener {
	/**
	 * The page whose table of contents the overlay belongs to.
	 */
	final PDFReaderEditorFragment fragment;
	OverlayClickListener(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.hideTableOfContents();
	}
}
