package com.selnoto.player;

import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;

final class SelnotoLayout$EndcardWebView$6 implements View.OnClickListener {
    final SelnotoLayout$EndcardWebView endcard;
    final ValueCallback callBack;
    final FrameLayout webParent;
    final Button button;
    SelnotoLayout$EndcardWebView$6(SelnotoLayout$EndcardWebView view, ValueCallback valueCallback, FrameLayout frameLayout, Button button){
        this.endcard=view;
        this.callBack=valueCallback;
        this.webParent=frameLayout;
        this.button=button;
    }
    @Override
    public final void onClick(View v) {
        this.callBack.onReceiveValue(true);
        if (this.endcard.layout.overlay == null) {
            this.webParent.removeView(this.button);
        }
    }
}
