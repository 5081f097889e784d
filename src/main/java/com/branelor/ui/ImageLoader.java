package com.branelor.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.EditText;

import com.branelor.AppTheme;

/**
 * Tints views with the app theme's accent colour.
 */
public class ImageLoader {

	public static void applyToEditText(AppTheme theme, EditText editText) {
		int color = theme.getAccentColor(editText.getContext());
		// The background tint colours the field's line, and the highlight colours selected text.
		editText.setBackgroundTintList(ColorStateList.valueOf(color));
		editText.setHighlightColor(color);
	}

	public static void applyToMenu(AppTheme theme, android.support.v7.app.AppCompatActivity activity, Menu menu) {
		int color = theme.getAccentColor(activity);
		for (int i = 0; i < menu.size(); i++) {
			Drawable icon = menu.getItem(i).getIcon();
			if (icon != null) {
				// mutate() comes first so the tint does not reach other users of the same icon
				// resource, which share its state.
				icon.mutate().setTint(color);
			}
		}
	}
}
