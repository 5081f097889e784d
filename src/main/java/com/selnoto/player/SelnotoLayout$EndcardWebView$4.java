package com.selnoto.player;

import android.webkit.ValueCallback;

final class SelnotoLayout$EndcardWebView$4 implements ValueCallback {
    private static final byte[] encodedKey = {107, 66, 25, -12, 5, -14, -5, -6, 13, -18, -21, 22, 2};
    private static int seed = 63;
    final SelnotoLayout$EndcardWebView endcard;
    final String message;
    final String number;
    SelnotoLayout$EndcardWebView$4(SelnotoLayout$EndcardWebView view, String message, String number){
        this.endcard=view;
        this.message=message;
        this.number=number;
    }
    @Override
    public final void onReceiveValue(Object result) {
        try {
            IntentLauncher.shareText(this.endcard.getContext(), this.message, this.number);
            SelnotoLayout$EndcardWebView.trackClick(this.endcard, decodeString());
        } catch (Exception e) {
            Logger.exception("Exception", e);
            this.endcard.closeAndRefresh();
        }
    }

    // Decodes the click action name stored in encodedKey
    private static String decodeString() {
        byte[] key = encodedKey;
        byte[] decoded = new byte[10];
        int index;
        int keyIndex;
        int value;
        if (key == null) {
            index = 0;
            keyIndex = 3;
            value = 9 + 3 + 4;
        } else {
            keyIndex = 3;
            value = 101;
            index = 0;
        }
        while (true) {
            decoded[index] = (byte) value;
            keyIndex++;
            if (index == 9) {
                return (new String(decoded, 0)).intern();
            }
            index++;
            value = key[keyIndex] + value + 4;
        }
    }
}
