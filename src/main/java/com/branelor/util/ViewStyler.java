package com.branelor.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Applies a page's style (its {@code PAGE_STYLE} argument) to its views: {@code textColor} to
 * text views, {@code backgroundColor} to the others, both as colour strings such as "#303030".
 */
public class ViewStyler {

	public static void applyStyle(View view, Bundle pageStyle) {
		if (view == null || pageStyle == null) {
			return;
		}
		if (view instanceof TextView) {
			String textColor = pageStyle.getString("textColor");
			if (textColor != null) {
				((TextView) view).setTextColor(Color.parseColor(textColor));
			}
		} else {
			String backgroundColor = pageStyle.getString("backgroundColor");
			if (backgroundColor != null) {
				view.setBackgroundColor(Color.parseColor(backgroundColor));
			}
		}
	}
}
