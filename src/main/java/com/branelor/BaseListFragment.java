package com.branelor;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * Base of the app's list pages: an options menu, and a title shown while the page is.
 */
public class BaseListFragment extends ListFragment {
	/**
	 * Kept so the title comes back when the page is shown again after the one above closes.
	 */
	private CharSequence title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Sets the page title from a string resource.
	 */
	public void setTitle(int titleRes) {
		// Unlike BaseFragment, there is no CharSequence overload here.
		title = getString(titleRes);
		getActivity().setTitle(title);
	}

	/**
	 * @return the app's theme
	 */
	public AppTheme getAppTheme() {
		return ((ThemedActivity) getActivity()).getAppTheme();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && title != null) {
			getActivity().setTitle(title);
		}
	}
}
