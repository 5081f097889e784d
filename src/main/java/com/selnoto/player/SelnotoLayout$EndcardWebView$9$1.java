package com.selnoto.player;

final class SelnotoLayout$EndcardWebView$9$1 implements Runnable {
    final SelnotoLayout$EndcardWebView$9 bridge;

	SelnotoLayout$EndcardWebView$9$1(final SelnotoLayout$EndcardWebView$9 bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		bridge.endcard.addClose();
	}

}
