package com.selnoto.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SelnotoLayout$EndcardWebView$1 extends WebViewClient {
    final SelnotoLayout$EndcardWebView endcard;
    final SelnotoLayout layout;
    SelnotoLayout$EndcardWebView$1(SelnotoLayout$EndcardWebView view, SelnotoLayout layout){
        this.endcard=view;
        this.layout=layout;
    }
    @Override
    public final void onLoadResource(WebView view, String url) {
        if (this.endcard.touchActive && this.endcard.layout.adConfig.getEnableIframe() == 1) {
            if (url.equals(this.endcard.companionParser.getHtmlUrl())) {
                super.onLoadResource(view, url);
                return;
            }

            this.endcard.stopLoading();
            this.endcard.openUrl(url);
            return;
        }

        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.trace();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        new StringBuilder("Error in ad Endcard loading: url: ").append(failingUrl).append(", errorcode: ").append(errorCode)
                .append(", desc: ").append(description);
        Logger.trace();
        SelnotoLayout$EndcardWebView.markFailed(this.endcard, true);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        new StringBuilder("Clicked: ").append(url);
        Logger.trace();

        if (this.endcard.touchActive && !url.equals(this.endcard.companionParser.getHtmlUrl())) {
            this.endcard.openUrl(url);
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
