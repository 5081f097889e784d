package com.branelor.modules.notes;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads the notes of the list's database, newest first, off the UI thread.
 */
class NotesLoader extends android.support.v4.content.Loader {
	private final NotesListFragment fragment;
	private Cursor cursor;

	NotesLoader(NotesListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object loadInBackground() {
		try {
			Cursor notes = fragment.database.queryAllNotes();
			// If the query throws anything other than IllegalStateException, the load itself
			// fails.
			notes.getCount(); // fills the cursor window here rather than on the UI thread
			return notes;
		} catch (IllegalStateException e) {
			// the list closed its database while going away
			return null;
		}
	}

	@Override
	public void deliverResult(Object data) {
		// The last delivered cursor, closed when the loader is reset.
		cursor = (Cursor) data;
		super.deliverResult(data);
	}

	@Override
	public void onCanceled(Object data) {
		// A cancelled result is never delivered, so its cursor is closed here.
		if (data != null) {
			((Cursor) data).close();
		}
	}

	@Override
	protected void onStartLoading() {
		// No result is cached, so every start runs the query again.
		forceLoad();
	}

	@Override
	protected void onReset() {
		if (cursor != null) {
			cursor.close();
		}
	}
}
