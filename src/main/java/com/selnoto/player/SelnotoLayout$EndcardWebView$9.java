package com.selnoto.player;

import android.webkit.JavascriptInterface;

final class SelnotoLayout$EndcardWebView$9 {
    final SelnotoLayout$EndcardWebView endcard;
    SelnotoLayout$EndcardWebView$9(SelnotoLayout$EndcardWebView view){
        this.endcard=view;
    }
    @JavascriptInterface
    public final void useCustomClose(boolean enable) {
        this.endcard.post(new SelnotoLayout$EndcardWebView$9$2(this));
    }

    @JavascriptInterface
    public final void sendSms(String numberAddress, String message) {
        if (this.endcard.touchActive) {
            SelnotoLayout$EndcardWebView.showMessageComposer(this.endcard, numberAddress, message);
        }
    }

    @JavascriptInterface
    public final void showDialer(String number) {
        if (this.endcard.touchActive) {
            SelnotoLayout$EndcardWebView.makeCall(this.endcard, number);
        }
    }

    @JavascriptInterface
    public final void closeAd() {
        SelnotoLayout$EndcardWebView.requestClose(this.endcard);
    }

    @JavascriptInterface
    public final void close() {
        SelnotoLayout$EndcardWebView.requestClose(this.endcard);
    }

    @JavascriptInterface
    public final void open(String url) {
        if (this.endcard.touchActive) {
            this.endcard.openUrl(url);
        }
    }

    @JavascriptInterface
    public final void addCloseButton() {
        this.endcard.post(new SelnotoLayout$EndcardWebView$9$1(this));
    }
}
