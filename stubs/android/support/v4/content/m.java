/*
 * Stand-in for the support library's Loader (obfuscated as m). Built on the framework's
 * AsyncTaskLoader, which runs loadInBackground off the UI thread and delivers the result.
 */
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class m extends AsyncTaskLoader<Object> {
	public m(Context context) {
		super(context);
	}
}
