package com.selnoto.player;

import android.view.View;

final class SelnotoLayout$EndcardWebView$7 implements View.OnClickListener {
    final SelnotoLayout$EndcardWebView endcard;
    SelnotoLayout$EndcardWebView$7(SelnotoLayout$EndcardWebView view){
        this.endcard=view;
    }
    @Override
    public final void onClick(View v) {
        SelnotoLayout$EndcardWebView.requestClose(this.endcard);
    }
}
