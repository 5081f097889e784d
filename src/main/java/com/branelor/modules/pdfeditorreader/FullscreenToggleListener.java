/*
 * Switches the YouTube fragment between normal and fullscreen presentation as its web view shows
 * or hides a custom view. It keeps the fragment's isFullscreen flag in step. In activity mode it
 * toggles the window's fullscreen flag. In dialog mode it resizes the web view layout instead, and
 * makes the dialog non-cancelable while fullscreen.
 */
package com.branelor.modules.pdfeditorreader;

import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullscreenToggleListener extends CustomViewToggle {
	final YouTubeVideoFragment fragment;
	FullscreenToggleListener(YouTubeVideoFragment fragment, CustomWebView webView) {
		super(webView);
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void hideCustomView() {
		fragment.isFullscreen = false;
		if (!fragment.isDialog) {
				fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {

			// Restores the same 560 by 315 minimum that onCreateView sets in dialog mode.
			FrameLayout frameLayout = fragment.webView.getLayout();
			frameLayout.setMinimumWidth(560);
			frameLayout.setMinimumHeight(315);
			fragment.setCancelable(true);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showCustomView() {
		fragment.isFullscreen = true;
		if (!fragment.isDialog) {
			fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// Non-cancelable, so back and outside touches go to the key listener instead of
			// dismissing the dialog mid-video.
			fragment.setCancelable(false);
			Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			FrameLayout frameLayout = fragment.webView.getLayout();
			frameLayout.setMinimumWidth(width);
			frameLayout.setMinimumHeight(height);
		}
	}
}
