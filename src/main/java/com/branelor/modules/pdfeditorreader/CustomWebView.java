/*
 * Builds a JavaScript-enabled web view that sits inside its own inflated layout. That layout has a
 * main area and a container for custom views. Callers place the layout returned by getLayout in
 * their hierarchy, not the view itself. CustomWebChromeClient moves content between the two areas
 * through the package-private fields here, and calls the optional CustomViewToggle so the host can
 * react. The back key first steps back through page history while no custom view is shown.
 */
package com.branelor.modules.pdfeditorreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.branelor.R;

public class CustomWebView extends WebView {

    Context context;
	View customView;
	FrameLayout customViewContainer;
	WebChromeClient.CustomViewCallback customViewCallback;
	private CustomWebChromeClient chromeClient;

	private FrameLayout mainContent;
	private FrameLayout customScreen;
	private FrameLayout wrapperLayout;

	/**
	 * Shared by every instance, so it must not be mutated.
	 */
	static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Null means the chrome client makes no toggle calls on show and hide.
	 */
	CustomViewToggle customViewToggle = null;

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
        this.context = context;
        Activity activity = (Activity) this.context;

		wrapperLayout = new FrameLayout(context);
		customScreen = (FrameLayout) LayoutInflater.from(activity)
				.inflate(R.layout.view_pdf_youtube_webview_custom_screen, null);
		mainContent = (FrameLayout) customScreen
				.findViewById(R.id.main_content);
		customViewContainer = (FrameLayout) customScreen
				.findViewById(R.id.fullscreen_custom_content);

		// The web view only lives inside the custom-screen layout: the wrapper holds that layout,
		// and the view itself is added to its main area at the end.
		wrapperLayout.addView(customScreen, MATCH_PARENT_PARAMS);

		WebSettings settings = getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// setWebChromeClient requires a WebChromeClient instance.
		chromeClient = new CustomWebChromeClient(this);
		setWebChromeClient(chromeClient);

		setWebViewClient(new WebViewClient());

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		settings.setDomStorageEnabled(true);

		// Added last so the view is fully configured before it joins the hierarchy.
		mainContent.addView(this);
	}

	/**
	 * Returns the outer wrapper that holds both the page area and the custom-view container.
	 */
	public FrameLayout getLayout() {
		return wrapperLayout;
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	public CustomViewToggle getCustomViewToggle() {
		return customViewToggle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a custom view is shown, or when history is empty, the key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && customView == null && canGoBack()) {
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setCustomViewToggle(CustomViewToggle customViewToggle) {
		this.customViewToggle = customViewToggle;
	}

	public CustomWebView(Context context) {
		super(context);
		init(context);
	}

}
