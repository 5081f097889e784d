/*
 * Stand-in for the support library's Loader. Built on the framework's AsyncTaskLoader, which runs
 * loadInBackground off the UI thread and delivers the result.
 */
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class Loader extends AsyncTaskLoader<Object> {
	public Loader(Context context) {
		super(context);
	}
}
