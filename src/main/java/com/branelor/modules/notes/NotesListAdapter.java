/*
 * Binds each row of a notes cursor to a list item that shows the note text, truncated, and its
 * formatted date. The adapter starts without a cursor; NotesListFragment swaps cursors in as its
 * loader delivers them. newView inflates and styles a row once, and bindView refills it through
 * the cached holder.
 */
package com.branelor.modules.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.branelor.R;
import com.branelor.util.CategoryUtils;
import com.branelor.util.DateFormatter;
import com.branelor.util.ViewStyler;

import java.util.Date;

public class NotesListAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private Bundle pageStyle;

	public NotesListAdapter(Context context, Bundle pageStyle) {
		// No initial cursor, and flags 0 register no content observer, so fresh data only arrives
		// by swapping cursors.
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
		this.pageStyle = pageStyle;
	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.notes_list_item, parent,
				false);
		NoteViewHolder holder = new NoteViewHolder();
		holder.titleView = (TextView) view
				.findViewById(R.id.title_text);
		holder.dateView = (TextView) view.findViewById(R.id.date_text);

		// apply styling
		ViewStyler.applyStyle(holder.titleView, pageStyle);
		ViewStyler.applyStyle(holder.dateView, pageStyle);

		// Storing the holder as the tag lets bindView skip findViewById when rows are recycled.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		NoteViewHolder holder = (NoteViewHolder) view.getTag();

		String text = cursor.getString(cursor.getColumnIndex("text"));
		String title = CategoryUtils.truncate(text, 200);
		holder.titleView.setText(title);

		// The date column holds the epoch milliseconds written by NotesDatabase.buildValues.
		long millis = cursor.getLong(cursor.getColumnIndex("date"));
		Date date = new Date(millis);
		holder.dateView.setText(DateFormatter.formatDate(context, date));
	}

}
