/*
 * Stand-in for the support library's CursorAdapter (obfuscated as g), built on the framework's.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class g extends CursorAdapter {
	public g(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	/** newView */
	public abstract View a(Context context, Cursor cursor, ViewGroup parent);

	/** bindView */
	public abstract void a(View view, Context context, Cursor cursor);

	/** swapCursor */
	public Cursor b(Cursor cursor) {
		return swapCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return a(context, cursor, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(view, context, cursor);
	}
}
