/*
 * Pages through every note of one database, or hosts a single empty page for writing a new note.
 * onCreate reads the arguments, opens the database and chooses the mode; onCreateView loads ids
 * and titles in edit mode, attaches the adapter and jumps to the requested note. NotePagerAdapter
 * and DeleteConfirmListener read and change noteIds, noteTitles and removingPosition directly. As
 * a NoteSaveListener it refreshes page titles after saves, and in edit mode its menu offers share
 * and delete.
 */
package com.branelor.modules.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.BaseFragment;
import com.branelor.R;
import com.branelor.util.CategoryUtils;
import com.branelor.util.DisplayUtils;
import com.branelor.util.ViewStyler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Allows the user to browse the full list of his notes and create new ones.
 * 
 */
public class NotesPagerFragment extends BaseFragment implements
		NoteSaveListener {

	ViewPager pager;
	NotePagerAdapter adapter;
	/**
	 * Boxed Long ids in page order, newest first.
	 */
	ArrayList noteIds = new ArrayList(0);
	/**
	 * Maps a note id to its short preview for the title strip.
	 */
	LongSparseArray noteTitles = new LongSparseArray();
	/**
	 * Requested note id; -1 selects new-note mode.
	 */
	private Long noteId = -1L;
	boolean isNewNote = false;

	Bundle pageStyle;
	private PagerTitleStrip titleStrip;

	String databaseName;
	private NotesDatabase database;

	/**
	 * Preview length in characters: 11 by default, and 17 when the screen is wider than tall.
	 */
	private int previewLength = 11;
	/**
	 * Stays -1 except while DeleteConfirmListener runs notifyDataSetChanged.
	 */
	int removingPosition = -1;

	/**
	 * Replaces both collections with fresh ones built from queryAllNotes, so page order follows
	 * the newest-first sort.
	 */
	private void loadNotes() {
		Cursor cursor = database.queryAllNotes();
		noteIds = new ArrayList(cursor.getCount());
		noteTitles = new LongSparseArray(cursor.getCount());

		int idIndex = cursor.getColumnIndex("_id");
		int textIndex = cursor.getColumnIndex("text");
		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(idIndex);
				noteIds.add(Long.valueOf(id));
				String title = CategoryUtils.truncate(
						cursor.getString(textIndex), previewLength);
				noteTitles.put(id, title);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Does nothing when there is no primary page or its view is gone. Otherwise the subject is the
	 * text passed through truncate with limit 30, and the body is the full text.
	 */
	private void shareNote() {
		NoteFragment curFragment = adapter.getCurrentFragment();
		if (curFragment != null) {
			String text = curFragment.getNoteText();
			if (text != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				intent.putExtra(Intent.EXTRA_SUBJECT, CategoryUtils.truncate(
						text, 30));
				intent.putExtra(Intent.EXTRA_TEXT, text);

				startActivity(Intent.createChooser(intent, null));
			}
		}
	}

	/**
	 * The current page position maps to the id; DeleteClickListener deletes the row before
	 * DeleteConfirmListener updates the lists.
	 */
	private void deleteNote() {
		int position = pager.getCurrentItem();
		long noteId = ((Long) noteIds.get(position)).longValue();
		NoteDeleteDialogs.confirmDelete(getActivity(), database, noteId,
				new DeleteConfirmListener(this, noteId, position));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.note_pager, container,
				false);
		adapter = new NotePagerAdapter(this, getSupportChildFragmentManager(),
				noteId.longValue() == -1L);

		pager = (ViewPager) view.findViewById(R.id.view_pager);
		ViewStyler.applyStyle(view, pageStyle);

		titleStrip = (PagerTitleStrip) view.findViewById(R.id.pager_title_strip);
		ViewStyler.applyStyle(titleStrip, pageStyle);

		// New-note mode skips loadNotes and hides the title strip because there are no titles.
		if (isNewNote) {
			pager.setAdapter(adapter);
			titleStrip.setVisibility(View.GONE);

			pager.setCurrentItem(0);
			setTitle(R.string.notes_new_title);
		} else {
			loadNotes();

			pager.setAdapter(adapter);
			// indexOf gives -1 when the id is not in the list, and the clamp falls back to the
			// first page.
			int currentPosition = Math.max(noteIds.indexOf(noteId), 0);
			pager.setCurrentItem(currentPosition);
			setTitle(R.string.notes_edit_title);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		Bundle args = getArguments();
		if (args != null) {
			databaseName = args.getString("databaseName");
			noteId = args.getLong("_id", noteId.longValue());
			pageStyle = args.getBundle("PAGE_STYLE");
		}
		if (CategoryUtils.isEmpty(databaseName)) {
			databaseName = "notes.db";
		}
		database = new NotesDatabase(getActivity(), databaseName);
		// noteId is unboxed for this comparison, so only an id of exactly -1 means a new note.
		isNewNote = (noteId == -1);

		// Landscape-shaped screens get longer previews.
		if (DisplayUtils.getScreenWidth(getActivity()) > DisplayUtils
				.getScreenHeight(getActivity())) {
			previewLength = 17;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A new note gets no share or delete menu.
		if (!isNewNote) {
			inflater.inflate(R.menu.note, menu);
		}
	}

	@Override
	public void onNoteSaved(NoteFragment sendingFragment, long noteId,
			String text, Date date) {
		// Titles follow the saved text. notifyDataSetChanged runs with removingPosition at -1, so
		// every page is kept and only titles are redrawn.
		noteTitles.put(noteId,
				CategoryUtils.truncate(text, previewLength));
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.note_share) {
			shareNote();
		} else if (id == R.id.note_delete) {
			deleteNote();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id list is flattened to long[] for the Bundle.
		long[] noteIdsList = new long[noteIds.size()];
		int pos = 0;
		for (Iterator it = noteIds.iterator(); it.hasNext();) {
			long id = ((Long) it.next()).longValue();
			noteIdsList[pos++] = id;
		}
		outState.putLongArray("noteIdsList", noteIdsList);
	}

	@Override
	public void onDestroyView() {
		if (database != null) {
			database.close();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle state) {
		// This runs after onCreateView, so a saved, non-empty id list replaces the one loadNotes
		// built; a missing or empty list keeps it.
		super.onActivityCreated(state);
		if (state != null) {
			long[] noteIdsList = state.getLongArray("noteIdsList");
			if ((noteIdsList != null) && (noteIdsList.length != 0)) {
				noteIds = new ArrayList(noteIdsList.length);
				for (long id : noteIdsList) {
					noteIds.add(Long.valueOf(id));
				}
			}
		}
	}

}
