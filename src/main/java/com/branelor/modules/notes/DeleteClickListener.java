/*
 * Positive-button handler that deletes each given note id from the database, then passes the same
 * click to an optional follow-up listener, which callers use to refresh or adjust their own view.
 */
package com.branelor.modules.notes;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	final long[] noteIds;
	final NotesDatabase database;
	final DialogInterface.OnClickListener listener;

	DeleteClickListener(long[] noteIds, NotesDatabase database,
			DialogInterface.OnClickListener listener) {
		this.noteIds = noteIds;
		this.database = database;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (long id : noteIds) {
			database.deleteNote(id);
		}
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
