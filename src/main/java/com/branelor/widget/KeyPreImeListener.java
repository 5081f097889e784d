package com.branelor.widget;

import android.view.KeyEvent;

/**
 * Gets the keys of a {@link NotifyingEditText} before the input method does.
 */
public interface KeyPreImeListener {

	/**
	 * @return true when the key is handled
	 */
	boolean onKeyPreIme(int keyCode, KeyEvent event);
}
