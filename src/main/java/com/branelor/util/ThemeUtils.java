package com.branelor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ThemeUtils {

	/**
	 * Resolves a colour attribute of the context's theme; white when it is not a colour.
	 */
	public static int getThemeColor(Context context, int attr) {
		TypedArray values = context.obtainStyledAttributes(new int[] { attr });
		try {
			return values.getColor(0, Color.WHITE);
		} catch (UnsupportedOperationException e) {
			return Color.WHITE;
		} finally {
			values.recycle();
		}
	}
}
