package com.branelor.modules.pdfeditorreader;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Hides the table of contents and performs the tapped item's "action" with its "target", as a box does.
 */
class TocItemClickListener implements AdapterView.OnItemClickListener {
	final PDFReaderEditorFragment fragment;
	TocItemClickListener(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject item = (JSONObject) fragment.tocAdapter.getItem(position);
		// Hidden even when the item is null.
		fragment.hideTableOfContents();
		if (item != null) {
			// A missing action or target is passed as ""; the whole item goes along too.
			fragment.performAction(item.optString("action"), item.optString("target"), item);
		}
	}
}
