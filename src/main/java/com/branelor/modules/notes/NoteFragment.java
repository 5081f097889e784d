/*
 * Edits the text of one note inside a page. onCreate takes the note id from the arguments or saved
 * state, opens that note's database, and loads the stored text and date; onCreateView then fills
 * the editor and the two date labels. saveNote writes edits back when the page stops being
 * menu-visible, on pause, and on Back. An id of -1 means the note has no row yet, and the first
 * non-empty save inserts one and keeps its id. Saves of existing notes are reported to the
 * NoteSaveListener that NotePagerAdapter sets.
 */
package com.branelor.modules.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.ui.ImageLoader;
import com.branelor.util.DateFormatter;
import com.branelor.util.ViewStyler;
import com.branelor.widget.NotifyingEditText;

import java.util.Date;

public class NoteFragment extends Fragment {

	/**
	 * Package-visible; BackKeyHandler reads it to clear focus.
	 */
	NotifyingEditText textEditor;
	private TextView dateView;
	private TextView relativeDateView;
	private NotesDatabase database;
	/**
	 * Stays -1 until the note has a database row; saveNote replaces it with the inserted row id.
	 */
	private long noteId = -1;
	/**
	 * Text last loaded or written; saveNote compares against it to skip unchanged writes.
	 */
	private String savedText = "";
	private Date noteDate = new Date();
	private NoteSaveListener changeListener;
	/**
	 * Set in onCreate when the argument id is -1 and left false without arguments. It makes Back
	 * close the parent, makes onResume focus the editor, and suppresses save reports.
	 */
	boolean isNewNote = false;
	/**
	 * When true, saveNote writes nothing; DeleteConfirmListener sets it on the page of a deleted
	 * note.
	 */
	private boolean readOnly = false;
	private Bundle pageStyle;

	/**
	 * Does nothing while the fragment is detached or before its view exists.
	 */
	private void hideKeyboard() {
		if (getActivity() != null && textEditor != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
		}
	}

	/**
	 * FragmentPagerAdapter hides the menu of a page when another page becomes primary, so leaving
	 * a page saves its edits and hides the keyboard. The null check covers calls made before
	 * onCreateView.
	 */
	@Override
	public void setMenuVisibility(boolean isMenuVisible) {
		super.setMenuVisibility(isMenuVisible);
		if (!isMenuVisible && textEditor != null) {
			saveNote();
			hideKeyboard();
		}
	}

	/**
	 * A missing or blank databaseName argument falls back to notes.db.
	 */
	private void openDatabase() {
		Bundle args = getArguments();
		String databaseName = null;
		if (args != null) {
			databaseName = args.getString("databaseName");
		}
		if (databaseName == null || databaseName.trim().equals("")) {
			databaseName = "notes.db";
		}
		database = new NotesDatabase(getActivity(), databaseName);
	}
	
	/**
	 * Writes only when something would change. Example: a new note where "abc" was typed has
	 * noteId -1, so it is inserted and noteId becomes the returned id; a second call with the same
	 * text does nothing.
	 */
	final void saveNote() {
		String text = textEditor.getText().toString();
		// A new note that is still empty is never stored, which avoids blank rows.
		if (noteId != -1 || text.length() != 0) {
			if (!text.equals(savedText) && !readOnly) {
				Date date = new Date();
				// Every write stamps the current time, so the date reflects the last edit.
				if (noteId == -1) {
					noteId = database.insertNote(text, date);
				} else {
					database.updateNote(noteId, text, date);
				}
				savedText = text;
				noteDate = date;
				// New notes are not reported, because the pager in new-note mode has no title
				// strip to refresh.
				if (changeListener != null && !isNewNote) {
					changeListener.onNoteSaved(this, noteId, text, date);
				}
			}
		}
	}
	
	/**
	 * Pass -1 for a new note; onCreate reads these three arguments back.
	 */
	public static NoteFragment newInstance(long noteId,
			String databaseName, Bundle pageStyle)
	{
		NoteFragment f = new NoteFragment();

		Bundle args = new Bundle();
		args.putLong("_id", noteId);
		args.putString("databaseName", databaseName);
		args.putBundle("PAGE_STYLE", pageStyle);
		f.setArguments(args);

		return f;
	}
	
	private void requestTextFocus() {
		textEditor.requestFocus();
	}
	
	/**
	 * Only a new note grabs focus on resume, so an existing note opens without the keyboard.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isNewNote) {
			requestTextFocus();
		}
	}

	/**
	 * Saving here keeps edits when the screen is left without paging away.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveNote();
	}

	/**
	 * Closes the helper opened in onCreate.
	 */
	@Override
	public void onDestroy() {
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.note, container,
				false);
		dateView = (TextView) view.findViewById(R.id.date);
		relativeDateView = (TextView) view
				.findViewById(R.id.relative_date);
		textEditor = (NotifyingEditText) view
				.findViewById(R.id.text);
		// The editor is themed only when the host is a ThemedActivity.
		if (getActivity() instanceof ThemedActivity) {
			ImageLoader.applyToEditText(((ThemedActivity) getActivity()).getAppTheme(),
					textEditor);
		}

		ViewStyler.applyStyle(dateView, pageStyle);
		ViewStyler.applyStyle(relativeDateView, pageStyle);
		ViewStyler.applyStyle(textEditor, pageStyle);

		// initialize date representation
		dateView.setText(DateFormat.getMediumDateFormat(getActivity())
				.format(noteDate)
				+ " "
				+ DateFormat.getTimeFormat(getActivity()).format(noteDate));
		// noteDate holds the loaded date, or the creation time for a new or missing note.
		relativeDateView.setText(DateFormatter.formatRelativeDate(
				getActivity(), noteDate));

		// The editor starts from savedText, so saveNote sees no change until the user types.
		textEditor.setText(savedText);

		textEditor.setOnKeyPreImeListener(new BackKeyHandler(this));

		return view;
	}

	/**
	 * Null before the view exists; NotesPagerFragment uses this text for sharing.
	 */
	public String getNoteText() {
		return (textEditor != null ? textEditor.getText().toString() : null);
	}

	/**
	 * Order matters: the id must be known before openDatabase and the query that follows it.
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		Bundle args = getArguments();
		if (args != null) {
			noteId = args.getLong("_id", noteId);
			isNewNote = noteId == -1;
			pageStyle = args.getBundle("PAGE_STYLE");
		}

		// A saved id overrides the argument, so a note inserted by an earlier instance is updated
		// rather than inserted again after re-creation; isNewNote still follows the argument.
		if (state != null) {
			noteId = state.getLong("STATE_CURRENT_NOTE_ID");
		}

		openDatabase();

		if (noteId != -1) {
			Cursor noteCursor = database.queryNote(noteId);
			// With no matching row, text and date keep their defaults of an empty string and the
			// current time.
			if (noteCursor.getCount() > 0) {
				noteDate = new Date(noteCursor.getLong(noteCursor
						.getColumnIndex("date")));
				savedText = noteCursor.getString(noteCursor
						.getColumnIndex("text"));
			}
			// queryNote already moved the cursor to its first row, which is why the values can be
			// read directly above.
			noteCursor.close();
		}

	}

	public void setChangeListener(NoteSaveListener listener) {
		changeListener = listener;
	}

	public void setReadOnly(boolean aReadOnly) {
		readOnly = aReadOnly;
	}

	public long getNoteId() {
		return noteId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate reads this back to keep an id assigned by an earlier insert.
		outState.putLong("STATE_CURRENT_NOTE_ID", noteId);
		super.onSaveInstanceState(outState);
	}

}
