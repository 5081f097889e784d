/*
 * Feeds the reader fragment's table of contents into a list. The list reads the fragment's
 * tocItems JSON array live on each call. Each row shows an icon loaded from the item's icon value,
 * plus its title and subtitle. Rows are recycled views of the toc item layout.
 */
package com.branelor.modules.pdfeditorreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.R;
import com.branelor.util.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TocAdapter extends BaseAdapter {
	final PDFReaderEditorFragment fragment;
	TocAdapter(PDFReaderEditorFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns null instead of throwing when the index is out of range or the entry is not a JSON
	 * object.
	 */
	public JSONObject getItemObject(int position) {
		JSONObject item = null;
		try {
			item = this.fragment.tocItems.getJSONObject(position);
		} catch (JSONException e) {
			// Do nothing;
		}
		return item;
	}

	@Override
	public int getCount() {
		return this.fragment.tocItems.length();
	}

	@Override
	public Object getItem(int position) {
		return getItemObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		JSONObject item = getItemObject(position);
		LinearLayout itemView = (LinearLayout) view;
		if (itemView == null) {
			itemView = (LinearLayout) this.fragment.getActivity().getLayoutInflater().inflate(R.layout.pdfeditorreader_tocitem, parent, false);
		}

		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
		TextView textSubtitle = (TextView) itemView.findViewById(R.id.textSubtitle);

		// For a null item the recycled row is returned unchanged, so it can still show an earlier
		// entry's text and icon.
		if (item != null) {
			String icon = item.optString("icon");
			String title = item.optString("title");
			// Missing keys yield empty strings rather than null.
			String subtitle = item.optString("subtitle");

			imageView.setImageBitmap(BitmapUtils.loadBitmap(icon, 100));
			textTitle.setText(title);
			textSubtitle.setText(subtitle);
		}

		return itemView;
	}
}
