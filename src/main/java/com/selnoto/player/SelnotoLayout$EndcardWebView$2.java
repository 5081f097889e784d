package com.selnoto.player;

final class SelnotoLayout$EndcardWebView$2 implements Runnable  {
    final SelnotoLayout$EndcardWebView endcard;
    SelnotoLayout$EndcardWebView$2(SelnotoLayout$EndcardWebView view){
        this.endcard=view;
    }
    @Override
    public final void run() {
        this.endcard.addClose();
    }
}
