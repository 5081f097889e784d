package com.branelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.Session;

/**
 * Base of the app's pages: an options menu, and a title shown while the page is.
 */
public class BaseFragment extends Fragment {
	/**
	 * Kept so the title comes back when the page is shown again.
	 */
	private CharSequence title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the page's onCreateOptionsMenu is never called.
		setHasOptionsMenu(true);
	}

	/**
	 * Rebuilds the options menu, for items that change with the page's state.
	 */
	public void invalidateOptionsMenu() {
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * @return the app's theme
	 */
	public AppTheme getAppTheme() {
		return ((ThemedActivity) getActivity()).getAppTheme();
	}

	/**
	 * Sets the page title from a string resource.
	 */
	public void setTitle(int titleRes) {
		setTitle(getString(titleRes));
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		getActivity().setTitle(title);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// showPage hides this page under a new one, and going back shows it again. A page that
		// never set a title leaves the activity's title as it is.
		if (!hidden && title != null) {
			getActivity().setTitle(title);
		}
	}

	/**
	 * Hands activity results on to the Facebook session too, whose sign-in answers through them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		// onSignInCompleted is called only when the session took this result as its own.
		if (session != null && session.onActivityResult(getActivity(), requestCode, resultCode, data)) {
			onSignInCompleted();
		}
	}

	/**
	 * Called when a Facebook sign-in started for this page has completed.
	 */
	protected void onSignInCompleted() {
	}
}
