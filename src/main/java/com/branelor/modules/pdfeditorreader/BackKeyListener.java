/*
 * Forwards each key event from the video dialog to the fragment's back-key handling; returning
 * true there consumes the key so the dialog is not cancelled.
 */
package com.branelor.modules.pdfeditorreader;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final YouTubeVideoFragment fragment;
	BackKeyListener(YouTubeVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return YouTubeVideoFragment.dispatchBackKey(this.fragment, keyCode, event);
	}
}
