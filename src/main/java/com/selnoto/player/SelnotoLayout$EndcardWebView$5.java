package com.selnoto.player;

import android.webkit.ValueCallback;

final class SelnotoLayout$EndcardWebView$5 implements ValueCallback {
    private static final byte[] encodedKey = { 8, 23, -106, -7, -10, 9, 0, 1, -18, 13, 32, -31, -12, -1 };
    private static int seed = 132;
    final SelnotoLayout$EndcardWebView endcard;
    final String numberToCall;
    SelnotoLayout$EndcardWebView$5(SelnotoLayout$EndcardWebView view, String number){
        this.endcard=view;
        this.numberToCall=number;
    }
    @Override
    public final void onReceiveValue(Object result) {
        try {
            IntentLauncher.openScheme(this.endcard.getContext(), this.numberToCall);
            SelnotoLayout$EndcardWebView.trackClick(this.endcard, decodeString());
        } catch (Exception e) {
            Logger.exception("Exception", e);
            this.endcard.closeAndRefresh();
        }
    }

    // Decodes the click action name stored in encodedKey
    private static String decodeString() {
        int encodedKeyIndex = 0;
        byte base = encodedKey[6];
        int start = base * 4 + 4;
        byte[] key = encodedKey;
        int size = base * 4 + 11;
        int value = 101 - base * 2;
        byte[] result = new byte[size];
        int last = size - 1;
        int keyIndex;
        if (key == null) {
            keyIndex = start;
            keyIndex++;
            value = -start + value - 1;
        } else {
            keyIndex = start;
        }
        while (true) {
            result[encodedKeyIndex] = (byte) value;
            if (encodedKeyIndex == last) {
                return (new String(result, 0)).intern();
            }
            encodedKeyIndex++;
            byte step = key[keyIndex];
            keyIndex++;
            value = -step + value - 1;
        }
    }
}
