package com.branelor.modules.pdfeditorreader;

import android.view.View;

import com.branelor.R;

import org.json.JSONObject;

/**
 * Performs the action of the tapped box: its "action" with its "target".
 */
class BoxClickListener implements View.OnClickListener {
	final PDFReaderEditorFragment fragment;
	BoxClickListener(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Integer page = (Integer) view.getTag(R.id.pdfeditor_pageindex_id);
		Integer box = (Integer) view.getTag(R.id.pdfeditor_boxindex_id);
		if (page != null && box != null) {
			JSONObject boxInfo = fragment.findBoxInfo(page, box);
			if (boxInfo != null) {
				fragment.performAction(boxInfo.optString("action"), boxInfo.optString("target"), boxInfo);
			}
		}
	}
}
