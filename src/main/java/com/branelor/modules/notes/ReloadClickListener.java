/*
 * Follow-up for deletes from the list; DeleteClickListener calls it after deleting, and it
 * restarts the list loader.
 */
package com.branelor.modules.notes;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final NotesListFragment fragment;

	ReloadClickListener(NotesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.restartLoader();
	}
}
