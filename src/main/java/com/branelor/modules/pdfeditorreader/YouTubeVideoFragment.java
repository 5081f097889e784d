/*
 * Plays a YouTube video by loading an HTML page with an embed iframe into a CustomWebView, either
 * as a dialog or as an ordinary fragment chosen by the isDialog argument. In activity mode the
 * screen is locked to landscape until the fragment is destroyed. In dialog mode the web view
 * layout gets a minimum size, and back keys come in through BackKeyListener and dispatchBackKey.
 * FullscreenToggleListener sets isFullscreen as the player enters or leaves fullscreen. The back,
 * pause, stop and cancel handlers read that flag to leave fullscreen before the web view is
 * stopped or torn down.
 */
package com.branelor.modules.pdfeditorreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class YouTubeVideoFragment extends DialogFragment {
	CustomWebView webView = null;

	WebChromeClient.CustomViewCallback customViewCallback = null;
	boolean isDialog = false;
	// Written only by FullscreenToggleListener and read by the key and lifecycle handlers.
	boolean isFullscreen = false;

	private final DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

	private boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullscreen) {
				// Only the dialog branch reports the key consumed; in activity mode the fullscreen
				// view is hidden but the key still passes on.
				if (isDialog) {
					webView.hideCustomView();
					result = true;
				} else {
					if (isFullscreen) {
						webView.stopLoading();
					}
					webView.hideCustomView();
				}
			}
		}
		return result;
	}

	// Lets the dialog key listener reach the private back key handler.
	static boolean dispatchBackKey(YouTubeVideoFragment fragment, int keyCode, KeyEvent event) {
		return fragment.handleBackKey(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After rotation the display size swaps, for example from 1280 by 720 to 720 by 1280, so
		// the fullscreen minimum size is reapplied.
		if (isDialog && isFullscreen) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			FrameLayout frameLayout = webView.getLayout();
			frameLayout.setMinimumWidth(width);
			frameLayout.setMinimumHeight(height);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Looked up by reflection and invoked only when found; lookup and invocation failures are
		// ignored, leaving the page running.
		Method pauseMethod = null;
		try {
			pauseMethod = WebView.class.getMethod("onPause");
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		if (pauseMethod != null) {
			try {
				pauseMethod.invoke(webView);
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			}
		}

		// In dialog mode, fullscreen is left on pause so the dialog returns to its normal size and
		// becomes cancelable again.
		if (isDialog && isFullscreen) {
			webView.stopLoading();
			webView.hideCustomView();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String youtubeId = "";
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("YOUTUBE_VIDEO_ID")) {
				youtubeId = args.getString("YOUTUBE_VIDEO_ID");
			}
			// A missing isDialog key reads as false, which selects activity mode.
			isDialog = args.getBoolean("isDialog");
		}

		webView = new CustomWebView(getActivity());
		FrameLayout webViewFrameLayout = webView.getLayout();
		final Activity activity = getActivity();
		if (!isDialog) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			webViewFrameLayout.setMinimumWidth(560);
			webViewFrameLayout.setMinimumHeight(315);
			// This branch uses getDialog(), so isDialog should be true only when the fragment is
			// shown as a dialog.
			getDialog().setOnKeyListener(this.keyListener);
		}
		// Attached before the page loads, so a fullscreen request from the embedded player is
		// seen.
		webView.setCustomViewToggle(new FullscreenToggleListener(this, Objects.requireNonNull(webView)));

		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><style>body {padding:0px;margin:0px;</style></head><body>");
		sb.append(
				"<center>" +
						"<iframe width='100%' height='100%' " +
						"src='http://www.youtube.com/embed/" + youtubeId + "?autoplay=1&fs=0' frameborder='0' allowfullscreen='false'>" +
						"</iframe>");

		// The base URL gives the inline page the embed origin, so the iframe loads under that
		// origin instead of a blank one.
		webView.loadDataWithBaseURL("http://www.youtube.com/embed", sb.toString(), null, "UTF-8", null);

		return webViewFrameLayout;
	}

	@Override
	public void onStop() {
		if (webView != null) {
			// Only a fullscreen web view is torn down here; otherwise it survives until onDestroy.
			if (isFullscreen) {
				webView.stopLoading();
				webView.hideCustomView();
				webView.destroy();
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		// Orientation is left locked during a configuration change, because the recreated fragment
		// locks it again.
		if (!isDialog && !getActivity().isChangingConfigurations()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Leaves fullscreen before destroying the view, so the custom view callback is reported
		// and the toggle restores the window or dialog state.
		if (webView != null) {
			webView.stopLoading();
			webView.hideCustomView();
			webView.destroy();
		}
		super.onCancel(dialog);
	}
}
