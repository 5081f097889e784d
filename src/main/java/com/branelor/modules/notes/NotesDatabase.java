/*
 * SQLite helper for one notes file whose name callers choose. It keeps a single notes table in
 * which text is the note body and date is epoch milliseconds. Each method opens the database on
 * demand through getWritableDatabase or getReadableDatabase, and callers close the helper when
 * they are done.
 */
package com.branelor.modules.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

/**
 * Database for the Notes module.
 * 
 */
public class NotesDatabase extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper; onCreate builds the table at this version.
	 */
	private static final int DATABASE_VERSION = 1;

	public NotesDatabase(Context context, String databaseName) {
		// NOTE: factory can be null. In this case a default
		// cursor is created.
		super(context, databaseName, null, DATABASE_VERSION);
		Log.v("DatabaseHelper", "Using notes database: " + databaseName);
	}

	/**
	 * The date is stored as epoch milliseconds; readers rebuild it with new Date(long).
	 */
	private ContentValues buildValues(String text, Date date) {
		ContentValues values = new ContentValues();
		values.put("text", text);
		values.put("date", date.getTime());
		return values;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no note has this id.
	 */
	public int updateNote(long noteId, String text, Date date) {
		ContentValues values = buildValues(text, date);
		return getWritableDatabase().update("notes",
				values, "_id=" + noteId, null);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertNote(String text, Date date) {
		ContentValues values = buildValues(text, date);
		return getWritableDatabase().insert("notes",
				null, values);
	}

	/**
	 * Newest first; NotesPagerFragment takes its page order from this result.
	 */
	public Cursor queryAllNotes() {
		return getReadableDatabase().query("notes", new String[] {
				"_id", "text", "date" }, null, null, null, null,
				"date DESC");
	}

	/**
	 * The cursor comes back positioned on its first row, so callers check getCount before reading.
	 */
	public Cursor queryNote(long id) {
		Cursor cursor = getReadableDatabase().query(
				"notes", new String[] { "_id",
						"text", "date" }, "_id = " + id, null,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * True when at least one row was removed.
	 */
	public boolean deleteNote(long id) {
		return getWritableDatabase().delete("notes",
				"_id=" + id, null) > 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither the title nor the extra column is read or written by any method here.
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title TEXT,text TEXT NOT NULL,date INTEGER NOT NULL,extra TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
	}

}
