/*
 * Runs after a note shown in the pager has been deleted. It drops the note's id and title from the
 * pager's lists, then either closes the pager when none remain or moves to a neighbouring page.
 */
package com.branelor.modules.notes;

import android.content.DialogInterface;

import com.branelor.App;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final NotesPagerFragment fragment;
	final long noteId;
	final int position;

	DeleteConfirmListener(NotesPagerFragment fragment, long noteId,
			int position) {
		this.fragment = fragment;
		this.noteId = noteId;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.noteTitles.delete(noteId);
		fragment.noteIds.remove(position);

		// Marks the visible page read-only so its pending save cannot write the deleted note back.
		fragment.adapter.getCurrentFragment().setReadOnly(true);

		if (fragment.noteIds.size() == 0) {
			App.closeFragment(fragment);
		} else {
			// Steps back one page and clamps the result to the shrunken list. Deleting position 3
			// of 5 leaves 4 ids and shows position 2; deleting position 0 gives max(0, -1) = 0.
			int newPosition = Math.max(0,
					Math.min(position - 1, fragment.noteIds.size() - 1));
			// removingPosition is set only while notifyDataSetChanged runs, so that
			// NotePagerAdapter.getItemPosition can tell shifted and removed pages apart.
			fragment.removingPosition = position;
			fragment.adapter.notifyDataSetChanged();
			fragment.removingPosition = -1;
			fragment.pager.setCurrentItem(newPosition, true);
		}
	}
}
