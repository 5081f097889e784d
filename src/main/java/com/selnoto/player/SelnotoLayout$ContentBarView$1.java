package com.selnoto.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SelnotoLayout$ContentBarView$1 extends WebViewClient {
    final SelnotoLayout$ContentBarView contentBar;
    final SelnotoLayout layout;

    SelnotoLayout$ContentBarView$1(SelnotoLayout$ContentBarView contentBarRef, SelnotoLayout selnotoLayout) {
        contentBar = contentBarRef;
        layout = selnotoLayout;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        if (contentBar.touchActive
                && contentBar.layout.adConfig.getEnableIframe() == 1
                && !url.equals(contentBar.parser.getHtmlUrl())
                && !url.equals(contentBar.parser.getIframeUrl())) {
            contentBar.stopLoading();
            contentBar.openUrl(url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SelnotoLayout$ContentBarView.onPageLoaded(contentBar);
        Logger.noop();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SelnotoLayout$ContentBarView.markFailed(contentBar, true);
        StringBuilder logMessage = new StringBuilder("Error in ad content bar loading: url: ")
                .append(failingUrl)
                .append(", errorcode: ").append(errorCode)
                .append(", desc: ").append(description);
        Logger.noop();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        StringBuilder logMessage = new StringBuilder("Clicked: ").append(url);
        Logger.noop();

        if (contentBar.touchActive && !url.equals(contentBar.parser.getHtmlUrl())) {
            contentBar.openUrl(url);
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
