/*
 * Reacts to the Back key in a note editor before the input method sees it: a new note closes its
 * parent fragment, an existing note is saved, and the editor always loses focus.
 */
package com.branelor.modules.notes;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.branelor.App;
import com.branelor.widget.KeyPreImeListener;

class BackKeyHandler implements KeyPreImeListener {
	final NoteFragment fragment;

	BackKeyHandler(NoteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKeyPreIme(int keyCode,
			KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment.isNewNote) {
				Fragment f = (Fragment) fragment.getParentFragment();
				if (f != null) {
					App.closeFragment(f);
					handled = true;
				}
			} else {
				fragment.saveNote();
			}
			
			fragment.textEditor.clearFocus();
		}
		// True only when the parent fragment was closed, so in every other case the Back event
		// still reaches normal handling.
		return handled;
	}
}
