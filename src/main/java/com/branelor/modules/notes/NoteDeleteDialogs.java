/*
 * Builds and shows a cancelable confirmation dialog for deleting one or more notes. OK runs
 * DeleteClickListener, which deletes the notes and then calls the caller's listener; Cancel only
 * dismisses the dialog.
 */
package com.branelor.modules.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.branelor.R;

public class NoteDeleteDialogs {
	public static void confirmDelete(Context context, NotesDatabase database, long noteId,
			DialogInterface.OnClickListener listener) {
		confirmDeleteMultiple(context, database, new long[] {noteId}, listener);
	}
	
	public static void confirmDeleteMultiple(Context context, NotesDatabase database, long[] noteIds,
			DialogInterface.OnClickListener listener) {
		int title;
		String message;
		// An array of length 2 or more uses the plural title and passes the count into the message
		// format. A length of 1, or an empty array, falls into the singular branch.
		if (noteIds.length > 1) {
			title = R.string.note_delete_multiple;
			message = context.getString(R.string.note_delete_confirmation_multiple, noteIds.length);
		} else {
			title = R.string.note_delete;
			message = context.getString(R.string.note_delete_confirmation);
		}
		
		new AlertDialog.Builder(context).setMessage(message)
			.setTitle(title)
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok, new DeleteClickListener(noteIds, database, listener))
			.setNegativeButton(android.R.string.cancel, new CancelClickListener())
			.show();
	}
}
