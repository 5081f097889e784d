package com.branelor.modules.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	private NotesDatabase database;

	@Before
	public void setUp() {
		database = new NotesDatabase(RuntimeEnvironment.getApplication(), "notes.db");
	}

	private long addNote(String text, long minutesAgo) {
		// minutesAgo is a long, so the product cannot overflow int; 60 minutes puts the note
		// 3,600,000 ms in the past.
		return database.insertNote(text, new Date(System.currentTimeMillis() - minutesAgo * 60000));
	}

	private List<String> noteTexts() {
		List<String> texts = new ArrayList<String>();
		Cursor cursor = database.queryAllNotes();
		while (cursor.moveToNext()) {
			texts.add(cursor.getString(cursor.getColumnIndex("text")));
		}
		cursor.close();
		return texts;
	}

	private static ListView list(ThemedActivity activity) throws Exception {
		final NotesListFragment page = Host.page(activity);
		// Returns only once the list has at least one row, so callers must add a note first or
		// this wait never ends.
		Host.idleUntil(() -> page.getListView().getAdapter() != null && !page.getListView().getAdapter().isEmpty());
		return page.getListView();
	}

	private static String rowTitle(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row instead of reusing one.
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.title_text)).getText().toString();
	}

	private static NotesPagerFragment openNote(ThemedActivity activity, int position) throws Exception {
		ListView list = list(activity);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		Host.idle();
		return Host.page(activity);
	}

	private static void confirmDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void listShowsNotesNewestFirstWithTheirDates() throws Exception {
		addNote("older note", 60);
		addNote("newer note", 1);
		ThemedActivity activity = Host.start("notes");

		ListView list = list(activity);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("newer note", rowTitle(list, 0));
		assertEquals("older note", rowTitle(list, 1));
		TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date_text);
		assertFalse(date.getText().toString().isEmpty());
		assertEquals("Notes", activity.getTitle().toString());
	}

	@Test
	public void newNoteIsSavedWhenGoingBack() throws Exception {
		ThemedActivity activity = Host.start("notes");
		shadowOf(activity).clickMenuItem(R.id.note_create_new);
		Host.idle();
		NotesPagerFragment pager = Host.page(activity);
		assertTrue(pager.isNewNote);
		NoteFragment note = pager.adapter.getCurrentFragment();
		assertEquals("", note.textEditor.getText().toString());
		note.textEditor.setText("Buy milk");

		// Back goes through the pre-IME path so the note editor sees it before the input method
		// does.
		activity.getWindow().getDecorView().dispatchKeyEventPreIme(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();

		assertTrue(Host.page(activity) instanceof NotesListFragment);
		assertEquals("Buy milk", rowTitle(list(activity), 0));
		assertEquals("Notes", activity.getTitle().toString());
	}

	@Test
	public void openedNoteIsEditedAndSavedWhenPagingToTheNext() throws Exception {
		addNote("first", 30);
		addNote("second", 20);
		addNote("third", 10);
		ThemedActivity activity = Host.start("notes");
		// The list is newest first, so position 1 is "second".
		NotesPagerFragment pager = openNote(activity, 1);

		NoteFragment note = pager.adapter.getCurrentFragment();
		assertEquals("second", note.getNoteText());
		// Child 1 of the title strip is the current page's title and child 0 is the previous
		// page's.
		TextView strip = (TextView) ((android.view.ViewGroup) pager.getView().findViewById(R.id.pager_title_strip)).getChildAt(1);
		assertEquals("second", strip.getText().toString());

		note.textEditor.setText("second, edited");
		// The pager follows the list order (third, second, first), so item 2 is "first"; paging
		// away is what saves the edit.
		pager.pager.setCurrentItem(2);
		Host.idle();

		assertEquals("first", pager.adapter.getCurrentFragment().getNoteText());
		assertTrue(noteTexts().contains("second, edited"));
		TextView previous = (TextView) ((android.view.ViewGroup) pager.getView().findViewById(R.id.pager_title_strip)).getChildAt(0);
		// Strip titles keep 11 characters plus an ellipsis: "second, edited" becomes "second,
		// edi…".
		assertEquals("second, edi\u2026", previous.getText().toString());
	}

	private static void swipeOverTheText(ThemedActivity activity, NotesPagerFragment pager, int dx) {
		View text = pager.adapter.getCurrentFragment().textEditor;
		// The swipe has to start on the focused editor, not on the pager around it.
		assertTrue(text.requestFocus());
		int[] at = new int[2];
		text.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		// This sends DOWN, four MOVEs and UP, 10 ms apart, each dx further along; with dx = -5 the
		// finger travels 25 px left.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time,
					time + i * 10, action, at[0] + text.getWidth() / 2 + i * dx, at[1] + 30, 0));
		}
		Host.idle();
	}

	@Test
	public void swipeOverTheFocusedTextTurnsToTheNextNoteAndBack() throws Exception {
		addNote("first", 20);
		addNote("second", 10);
		ThemedActivity activity = Host.start("notes");
		NotesPagerFragment pager = openNote(activity, 0);

		// It starts on "second", the newest note; a leftward swipe turns to the next, older note.
		swipeOverTheText(activity, pager, -5);
		assertEquals("first", pager.adapter.getCurrentFragment().getNoteText());
		swipeOverTheText(activity, pager, 5);
		assertEquals("second", pager.adapter.getCurrentFragment().getNoteText());
	}

	@Test
	public void openNoteIsShownAgainAfterTheActivityIsRecreated() throws Exception {
		addNote("first", 30);
		addNote("second", 20);
		addNote("third", 10);
		ActivityController<ThemedActivity> controller = Robolectric.buildActivity(ThemedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ThemedActivity.class)
						.putExtra("PAGE_ID", "notes")).setup();
		NotesPagerFragment pager = openNote(controller.get(), 1);
		pager.adapter.getCurrentFragment().textEditor.setText("second, edited");

		// recreate() hands back a new activity instance, so the page must be looked up again; the
		// unsaved edit has to survive.
		pager = Host.page(controller.recreate().get());
		Host.idle();
		assertEquals("second, edited", pager.adapter.getCurrentFragment().getNoteText());
	}

	@Test
	public void deleteFromNotePageConfirmsAndClosesAfterTheLast() throws Exception {
		addNote("keep", 20);
		addNote("drop", 10);
		ThemedActivity activity = Host.start("notes");
		// Position 0 is "drop", the newer note.
		NotesPagerFragment pager = openNote(activity, 0);

		shadowOf(activity).clickMenuItem(R.id.note_delete);
		confirmDialog();
		assertEquals(1, noteTexts().size());
		assertEquals("keep", pager.adapter.getCurrentFragment().getNoteText());

		shadowOf(activity).clickMenuItem(R.id.note_delete);
		confirmDialog();
		assertTrue(noteTexts().isEmpty());
		assertTrue(Host.page(activity) instanceof NotesListFragment);
	}

	@Test
	public void selectedNotesAreDeletedAfterOneConfirmation() throws Exception {
		addNote("one", 30);
		addNote("two", 20);
		addNote("three", 10);
		ThemedActivity activity = Host.start("notes");
		ListView list = list(activity);

		// Positions 0 and 2 are "three" and "one", which leaves only "two".
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		Host.idle();
		activity.getWindow().getDecorView().findViewById(R.id.note_delete).performClick();
		confirmDialog();

		assertEquals(1, noteTexts().size());
		assertEquals("two", noteTexts().get(0));
		// The list may refresh after the delete, so this waits for one row rather than checking at
		// once.
		Host.idleUntil(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void shareSendsTheNoteText() throws Exception {
		addNote("A note worth sharing with friends", 1);
		ThemedActivity activity = Host.start("notes");
		openNote(activity, 0);

		shadowOf(activity).clickMenuItem(R.id.note_share);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("A note worth sharing with friends", send.getStringExtra(Intent.EXTRA_TEXT));
		// The subject is the first 30 characters of the text followed by an ellipsis.
		assertEquals("A note worth sharing with frien\u2026".substring(0, 30) + "\u2026",
				send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void pagerAdapterMovesTheNotesAfterARemovedOne() throws Exception {
		addNote("c", 30);
		addNote("b", 20);
		addNote("a", 10);
		ThemedActivity activity = Host.start("notes");
		NotesPagerFragment pager = openNote(activity, 0);
		List<NoteFragment> notes = new ArrayList<NoteFragment>();
		for (int i = 0; i < 3; i++) {
			pager.pager.setCurrentItem(i);
			Host.idle();
			notes.add(pager.adapter.getCurrentFragment());
		}

		// -1 is PagerAdapter.POSITION_UNCHANGED and -2 is POSITION_NONE. With nothing being
		// removed, every page keeps its place.
		assertEquals(-1, pager.adapter.getItemPosition(notes.get(1)));
		pager.noteIds.remove(1);
		pager.removingPosition = 1;
		// Once id 1 is removed, the page before it stays, the removed page is dropped, and the
		// page after it moves down to position 1.
		assertEquals(-1, pager.adapter.getItemPosition(notes.get(0)));
		assertEquals(-2, pager.adapter.getItemPosition(notes.get(1)));
		assertEquals(1, pager.adapter.getItemPosition(notes.get(2)));
	}

	@Test
	public void backOnAnExistingNoteSavesItAndLeavesClosingToTheHost() throws Exception {
		addNote("draft", 10);
		ThemedActivity activity = Host.start("notes");
		NotesPagerFragment pager = openNote(activity, 0);
		NoteFragment note = pager.adapter.getCurrentFragment();
		note.textEditor.setText("final");

		// Returning false leaves the key unconsumed; the handler only saves, and the page stays
		// open until the host handles Back.
		assertFalse(new BackKeyHandler(note).onKeyPreIme(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[final]", noteTexts().toString());
		assertTrue(Host.page(activity) instanceof NotesPagerFragment);

		activity.onBackPressed();
		Host.idle();
		assertTrue(Host.page(activity) instanceof NotesListFragment);
	}
}
