/*
 * Callback a NoteFragment makes after writing a changed note, passing its id, text and save time.
 */
package com.branelor.modules.notes;

import java.util.Date;

public interface NoteSaveListener {

	void onNoteSaved(NoteFragment sendingFragment, long noteId, String text, Date date);
}
