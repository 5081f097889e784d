package com.branelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that hands its keys to a listener before the input method gets them.
 */
public class NotifyingEditText extends EditText {
	private KeyPreImeListener keyPreImeListener;

	public NotifyingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyPreImeListener(KeyPreImeListener listener) {
		keyPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyPreImeListener != null && keyPreImeListener.onKeyPreIme(keyCode, event)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
