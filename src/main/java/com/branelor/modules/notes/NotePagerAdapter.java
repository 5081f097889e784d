/*
 * Supplies NoteFragment pages to the pager from the id list of the parent NotesPagerFragment, or a
 * single new-note page when that fragment is in new-note mode. It reads noteIds, noteTitles,
 * isNewNote and removingPosition straight from the parent, and registers the parent as save
 * listener of whichever page becomes primary.
 */
package com.branelor.modules.notes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

class NotePagerAdapter extends FragmentPagerAdapter {
	private NoteFragment currentFragment = null;
	
	final NotesPagerFragment fragment;
	
	public NotePagerAdapter(NotesPagerFragment fragment, FragmentManager fm, boolean isNewNote) {
		super(fm);
		this.fragment = fragment;
	}

	/**
	 * Outside a deletion every page reports POSITION_UNCHANGED and stays. While removingPosition
	 * is set, a page whose id is gone returns POSITION_NONE and is destroyed. Example: ids [4, 9,
	 * 12] with index 1 deleted become [4, 12], so the page for 12 reports 1 and the page for 9
	 * reports POSITION_NONE.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = POSITION_UNCHANGED;
		NoteFragment noteFragment = (NoteFragment) object;
		long id = noteFragment.getNoteId();
		int index = this.fragment.noteIds.indexOf(id);
		if (this.fragment.removingPosition != -1) {
			if (index != -1) {
				if (index >= this.fragment.removingPosition) {
					// notes from the removed position on have shifted
					position = index;
				}
			} else {
				position = POSITION_NONE;
			}
		}
		return position;
	}

	@Override
	public Fragment getItem(int position) {
		// New-note mode always builds an id of -1, which puts NoteFragment into insert-on-save
		// mode.
		return NoteFragment.newInstance(
				fragment.isNewNote ? -1l : (Long) fragment.noteIds.get(position),
				this.fragment.databaseName, this.fragment.pageStyle);
	}

	@Override
	public int getCount() {
		return (fragment.isNewNote ? 1 : fragment.noteIds.size());
	}

	/**
	 * FragmentPagerAdapter names its fragments by this id, so using the note id lets a page keep
	 * its fragment when positions shift.
	 */
	@Override
	public long getItemId(int position) {
		return (fragment.isNewNote ?
				position : ((Long) fragment.noteIds.get(position)).longValue());
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Tracked for share, delete and read-only marking, and re-registered each time a page
		// becomes primary.
		currentFragment = (NoteFragment) object;
		currentFragment.setChangeListener(fragment);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// New-note mode has no titles; its title strip is hidden.
		return fragment.isNewNote ? "" : (CharSequence) fragment.noteTitles
				.get(((Long) this.fragment.noteIds.get(position)).longValue());
	}

	public NoteFragment getCurrentFragment() {
		return currentFragment;
	}
}
