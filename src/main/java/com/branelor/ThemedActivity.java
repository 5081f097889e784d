package com.branelor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: hosts the app's pages, starting on the page named by the intent's
 * {@code PAGE_ID} extra, or on the first page of the pages table.
 */
public class ThemedActivity extends AppCompatActivity {
	private final AppTheme theme = new AppTheme();

	public AppTheme getAppTheme() {
		return theme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getPage, which reads the pages table through App's context.
		App.init(this);
		// After a restore, the fragment manager re-adds the pages itself; showing the start page
		// again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentInfo page = App.getPage(getIntent().getStringExtra("PAGE_ID"));
			if (page == null) {
				finish();
				return;
			}
			if (getIntent().getExtras() != null) {
				// the intent's extras are the start page's arguments too (a notification's check-in id)
				Bundle args = getIntent().getExtras();
				// Added after the extras, so a table argument replaces an extra of the same name.
				args.putAll(page.getArguments());
				page = new FragmentInfo(page.getFragmentClassName(), args);
			}
			App.showPage(page, this);
		} else {
			// a restored page loads its content once it is shown, as a new one does
			final Fragment top = (Fragment) getFragmentManager().findFragmentById(android.R.id.content);
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					top.setUserVisibleHint(true);
				}
			});
		}
	}

	/**
	 * Back closes the top page; the last one closes the app.
	 */
	@Override
	public void onBackPressed() {
		// False when the back stack is empty, that is, when only the first page is left.
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}
}
