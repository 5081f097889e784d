/*
 * Stand-in for the support library's LoaderManager: hands the loaders to the framework's.
 */
package android.support.v4.app;

import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.m;

public class LoaderManager {
	private final android.app.LoaderManager manager;

	LoaderManager(android.app.LoaderManager manager) {
		this.manager = manager;
	}

	/** initLoader */
	public m a(int id, Bundle args, aq callbacks) {
		return (m) manager.initLoader(id, args, new Callbacks(callbacks));
	}

	/** restartLoader */
	public m b(int id, Bundle args, aq callbacks) {
		return (m) manager.restartLoader(id, args, new Callbacks(callbacks));
	}

	private static class Callbacks implements android.app.LoaderManager.LoaderCallbacks<Object> {
		private final aq callbacks;

		Callbacks(aq callbacks) {
			this.callbacks = callbacks;
		}

		@Override
		public Loader<Object> onCreateLoader(int id, Bundle args) {
			return callbacks.a(id, args);
		}

		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			callbacks.a((m) loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Object> loader) {
			callbacks.a((m) loader);
		}
	}
}
