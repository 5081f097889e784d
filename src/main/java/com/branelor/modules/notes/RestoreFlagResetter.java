/*
 * Posted 500 ms after view re-creation to clear the restoring flag, which lets hiding end the
 * action mode again.
 */
package com.branelor.modules.notes;

class RestoreFlagResetter implements Runnable {
	final NotesListFragment fragment;

	RestoreFlagResetter(NotesListFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.restoring = false;
	}
}
