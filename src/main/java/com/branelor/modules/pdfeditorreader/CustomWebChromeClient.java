/*
 * Handles page events for a CustomWebView and swaps the page for a custom (for example fullscreen
 * video) view by writing the web view's shared customView, customViewContainer and
 * customViewCallback fields. Showing stores the view and callback, and hiding reads them back, so
 * a hide is only meaningful after a show. Each swap also notifies the web view's CustomViewToggle
 * when one is set. Progress and title updates go to the hosting Activity, so the web view's
 * context must be an Activity.
 */
package com.branelor.modules.pdfeditorreader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelor.R;

class CustomWebChromeClient extends WebChromeClient {
	final CustomWebView webView;

	private View loadingView;
	CustomWebChromeClient(CustomWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public View getVideoLoadingProgressView() {

		// Inflated once and then reused, so every request gets the same view instance.
		if (loadingView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.webView.context);
			loadingView = inflater.inflate(R.layout.view_pdf_webview_video_loading_progress, null);
		}
		return loadingView;
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// Denies geolocation to every origin without remembering the choice.
		callback.invoke(origin, false, false);
	}

	@Override
	public void onHideCustomView() {
		System.out
				.println("customview hideeeeeeeeeeeeeeeeeeeeeeeeeee");
		// Nothing is shown, so there is no callback to report to.
		if (this.webView.customView == null)
			return;

		if (this.webView.customViewToggle != null) {
			this.webView.customViewToggle.hideCustomView();
		}
		this.webView.customView.setVisibility(View.GONE);
		this.webView.customViewContainer.removeView(this.webView.customView);
		this.webView.customView = null;
		this.webView.customViewContainer.setVisibility(View.GONE);
		// The callback is only reported after the field is cleared and the container hidden, so
		// any re-entrant show sees no view still present.
		this.webView.customViewCallback.onCustomViewHidden();

		this.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// Activities and WebViews measure progress with different scales.
		Activity activity = (Activity) this.webView.context;
		// For example, a WebView progress of 45 becomes 4500 on the window's scale of 0 to 10000.
		activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		Activity activity = (Activity) this.webView.context;
		activity.setTitle(title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		this.webView.setVisibility(View.GONE);
		// When a custom view is already shown, the new one is refused at once by reporting it
		// hidden.
		if (this.webView.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		
		if (this.webView.customViewToggle != null) {
			this.webView.customViewToggle.showCustomView();
		}
		this.webView.customViewContainer.addView(view);
		this.webView.customView = view;
		this.webView.customViewCallback = callback;
		this.webView.customViewContainer.setVisibility(View.VISIBLE);
	}
}
