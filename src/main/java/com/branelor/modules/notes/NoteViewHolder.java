/*
 * Holds the title and date views of a list row; NotesListAdapter stores it as the row's tag.
 */
package com.branelor.modules.notes;

import android.widget.TextView;

class NoteViewHolder {
	public TextView titleView;
	public TextView dateView;
}
