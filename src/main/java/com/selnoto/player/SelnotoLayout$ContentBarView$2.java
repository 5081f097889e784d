package com.selnoto.player;

import android.webkit.JavascriptInterface;

final class SelnotoLayout$ContentBarView$2 {
    final SelnotoLayout$ContentBarView contentBar;

    SelnotoLayout$ContentBarView$2(SelnotoLayout$ContentBarView contentBarRef) {
        contentBar = contentBarRef;
    }

    @JavascriptInterface
    public final void open(String url) {
        if (contentBar.touchActive) {
            contentBar.openUrl(url);
        }
    }

    @JavascriptInterface
    public final void showDialer(String phone) {
        if (contentBar.touchActive) {
            SelnotoLayout$ContentBarView.makeCall(contentBar, phone);
        }
    }

    @JavascriptInterface
    public final void sendSms(String phone, String msg) {
        if (contentBar.touchActive) {
            SelnotoLayout$ContentBarView.showMessageComposer(contentBar, phone, msg);
        }
    }
}
