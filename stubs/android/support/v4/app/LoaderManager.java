/*
 * Stand-in for the support library's LoaderManager and its LoaderCallbacks: hands the loaders to
 * the framework's.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public class LoaderManager {
	private final android.app.LoaderManager manager;

	LoaderManager(android.app.LoaderManager manager) {
		this.manager = manager;
	}

	public interface LoaderCallbacks {
		Loader onCreateLoader(int id, Bundle args);

		void onLoadFinished(Loader loader, Object data);

		void onLoaderReset(Loader loader);
	}

	public Loader initLoader(int id, Bundle args, LoaderCallbacks callbacks) {
		return (Loader) manager.initLoader(id, args, new Callbacks(callbacks));
	}

	public Loader restartLoader(int id, Bundle args, LoaderCallbacks callbacks) {
		return (Loader) manager.restartLoader(id, args, new Callbacks(callbacks));
	}

	private static class Callbacks implements android.app.LoaderManager.LoaderCallbacks<Object> {
		private final LoaderCallbacks callbacks;

		Callbacks(LoaderCallbacks callbacks) {
			this.callbacks = callbacks;
		}

		@Override
		public android.content.Loader<Object> onCreateLoader(int id, Bundle args) {
			return callbacks.onCreateLoader(id, args);
		}

		@Override
		public void onLoadFinished(android.content.Loader<Object> loader, Object data) {
			callbacks.onLoadFinished((Loader) loader, data);
		}

		@Override
		public void onLoaderReset(android.content.Loader<Object> loader) {
			callbacks.onLoaderReset((Loader) loader);
		}
	}
}
