/*
 * Stand-in for the support library's LoaderManager.LoaderCallbacks (obfuscated as aq).
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.m;

public interface aq {
	/** onCreateLoader */
	m a(int id, Bundle args);

	/** onLoadFinished */
	void a(m loader, Object data);

	/** onLoaderReset */
	void a(m loader);
}
