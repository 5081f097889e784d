/*
 * Defines the two callbacks a web view fires when a page's custom view is shown or hidden.
 */
package com.branelor.modules.pdfeditorreader;

public abstract class CustomViewToggle {
	final CustomWebView webView;

	public CustomViewToggle(CustomWebView webView) {

		this.webView = webView;
	}
	public abstract void hideCustomView();
	public abstract void showCustomView();
}
