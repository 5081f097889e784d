package com.branelor.modules.pdfeditorreader;

import android.view.View;

import com.branelor.App;

class NextButtonListener implements View.OnClickListener {
	final PDFReaderEditorFragment fragment;
	NextButtonListener(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		App.openPage(fragment.nextPageId, fragment);
	}
}
