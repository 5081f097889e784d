package com.branelor;

import android.content.Context;

import com.branelor.util.ThemeUtils;

/**
 * The app's theme, as the pages and the host hand it to the tinting helpers.
 */
public class AppTheme {

	/**
	 * @return the accent colour of the given context's theme
	 */
	public int getAccentColor(Context context) {
		// The theme is read from the context passed in, so a page should pass its activity.
		return ThemeUtils.getThemeColor(context, android.R.attr.colorAccent);
	}
}
