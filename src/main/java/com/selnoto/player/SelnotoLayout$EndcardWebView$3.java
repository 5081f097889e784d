package com.selnoto.player;

final class SelnotoLayout$EndcardWebView$3 implements Runnable {
    final SelnotoLayout$EndcardWebView endcard;
    SelnotoLayout$EndcardWebView$3(SelnotoLayout$EndcardWebView view){
        this.endcard=view;
    }
    @Override
    public final void run() {
        SelnotoLayout$EndcardWebView.onPageReady(this.endcard, true);
    }
}
