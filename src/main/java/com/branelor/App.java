package com.branelor;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.branelor.util.StreamUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * The app as the modules see it: its pages and their navigation, and its content files.
 * <p>
 * The pages are listed in the content file {@code pages.json}: an array of
 * {@code {"id": ..., "fragment": <fragment class>, "args": {<name>: <string>, ...}}}.
 * A page is shown on top of the current one, which is hidden until the page closes.
 */
public final class App {
	/**
	 * Tag for this class's log lines.
	 */
	private static final String TAG = "App";
	private static final String PAGES_FILE = "pages.json";

	/**
	 * Application context, set by init(); every method that reads content files needs init() to
	 * have run first.
	 */
	private static Context context;
	/**
	 * Counter behind the page tags "page0", "page1", …; each shown page gets a new one.
	 */
	private static int pageCount;

	private App() {
	}

	static void init(Context appContext) {
		// The application context, so this static field never holds on to the activity.
		context = appContext.getApplicationContext();
		readAppIds();
	}

	/**
	 * @return the page of the pages table with that id, the first page for null, or null
	 */
	static FragmentInfo getPage(String pageId) {
		try {
			// The pages table is read from the content files again on every call.
			JSONArray pages = new JSONArray(StreamUtils.readString(context.getAssets().open(PAGES_FILE)));
			for (int i = 0; i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				// A null id matches the first entry of the table.
				if (pageId == null || pageId.equals(page.getString("id"))) {
					Bundle args = new Bundle();
					JSONObject values = page.optJSONObject("args");
					if (values != null) {
						for (Iterator<String> keys = values.keys(); keys.hasNext();) {
							String key = keys.next();
							args.putString(key, values.getString(key));
						}
					}
					// Put after the table's args, so a "PAGE_ID" entry among them is replaced by
					// the page's own id.
					args.putString("PAGE_ID", page.getString("id"));
					return new FragmentInfo(page.getString("fragment"), args);
				}
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "Cannot read the pages table", e);
		}
		return null;
	}

	/**
	 * Shows the page on top of the activity's current page.
	 */
	public static void showPage(FragmentInfo info, Activity activity) {
		final Fragment page = (Fragment) android.app.Fragment.instantiate(activity,
				info.getFragmentClassName(), info.getArguments());
		FragmentManager fm = activity.getFragmentManager();
		android.app.Fragment top = fm.findFragmentById(android.R.id.content);
		// This tag names both the fragment and its back stack entry; closeFragment finds the page
		// again by it.
		String tag = "page" + (pageCount++);
		android.app.FragmentTransaction transaction = fm.beginTransaction();
		if (top != null) {
			// hidden first, so that going back closes the page before the one below is shown again
			transaction.hide(top).addToBackStack(tag);
		}
		transaction.add(android.R.id.content, page, tag).commit();
		// Runs the add now, so the page is attached before the posted runnable reaches it.
		fm.executePendingTransactions();
		// some pages load their content only once they are shown and laid out
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				page.setUserVisibleHint(true);
			}
		});
	}

	public static void showPage(FragmentInfo info, Fragment from) {
		showPage(info, from.getActivity());
	}

	/**
	 * Opens the page of the pages table with that id on top of the given one.
	 */
	public static void openPage(String pageId, Fragment from) {
		FragmentInfo page = getPage(pageId);
		if (page == null) {
			Log.e(TAG, "No page " + pageId);
			return;
		}
		showPage(page, from.getActivity());
	}

	/**
	 * @return the page a reference names: the reference itself when it is a page id of the pages
	 *         table, else the id of the first page whose fragment class it names (full or simple
	 *         name), else the reference unchanged
	 */
	public static String resolvePageId(String pageRef) {
		try {
			JSONArray pages = new JSONArray(StreamUtils.readString(context.getAssets().open(PAGES_FILE)));
			String byFragment = null;
			for (int i = 0; i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				String fragment = page.getString("fragment");
				// An exact id match wins, even over an earlier page whose fragment class matched.
				if (pageRef.equals(page.getString("id"))) {
					return pageRef;
				} else if (byFragment == null && (fragment.equals(pageRef) || fragment.endsWith("." + pageRef))) {
					byFragment = page.getString("id");
				}
			}
			if (byFragment != null) {
				return byFragment;
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "Cannot read the pages table", e);
		}
		return pageRef;
	}

	/**
	 * Closes the page and the pages above it, showing the one below; the last page closes the app.
	 */
	public static void closeFragment(Fragment fragment) {
		Activity activity = fragment.getActivity();
		FragmentManager fm = activity.getFragmentManager();
		// The first page was added with no back stack entry, because nothing was below it. It is
		// never found here, so closing it finishes the activity.
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			if (fragment.getTag().equals(fm.getBackStackEntryAt(i).getName())) {
				// Inclusive: pops the page's own entry and every entry above it.
				fm.popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return;
			}
		}
		activity.finish();
	}

	/**
	 * Opens a content file of the app.
	 *
	 * @return the file's stream, or null when there is no such file
	 */
	public static InputStream getResourceStream(String name) {
		try {
			return openResource(name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Opens a content file of the app; a missing file throws FileNotFoundException.
	 */
	public static InputStream openResource(String name) throws IOException {
		return context.getAssets().open(name);
	}

	/**
	 * @return the path of a content file of the app, copied once into the storage directory
	 */
	public static String getResourcePath(String name) {
		File file = new File(getStorageDirectory(), name);
		// Copied only when missing, so a copy already in storage is never refreshed from the
		// content files.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream in = openResource(name);
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					IOUtils.copy(in, out);
				} finally {
					in.close();
					if (out != null) {
						out.close();
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "Cannot copy " + name, e);
				// Removes a partial copy so the next call copies again; the path is still
				// returned, though no file is there.
				file.delete();
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * @return the app's writable directory on the external storage, where other apps (the camera)
	 *         may write too
	 */
	public static String getStorageDirectory() {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	/** The app's ids as the services see them: its publisher, its package and its version name. */
	public static String publisherId = "branelor";
	public static String appId;
	public static String appVersion;

	private static void readAppIds() {
		appId = context.getPackageName();
		try {
			// appVersion stays null when the package info cannot be read.
			appVersion = context.getPackageManager().getPackageInfo(appId, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "No package info", e);
		}
	}
}
