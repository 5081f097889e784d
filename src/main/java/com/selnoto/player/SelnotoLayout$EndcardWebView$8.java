package com.selnoto.player;

import org.apache.http.message.BasicNameValuePair;

final class SelnotoLayout$EndcardWebView$8 implements Runnable {
    private static final byte[] encodedKey = { 113, -104, -20, -97, -5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18 };
    private static int seed = 45;
    final SelnotoLayout$EndcardWebView endcard;
    SelnotoLayout$EndcardWebView$8(SelnotoLayout$EndcardWebView endcardwebview){
        this.endcard=endcardwebview;
    }
    @Override
    public final void run() {
        try {
            this.endcard.stopLoading();
            byte keyValue = encodedKey[13];
            this.endcard.layout.trackingParams.add(new BasicNameValuePair(decodeString(keyValue, keyValue, keyValue).intern(), "1"));
            this.endcard.layout.closeEndcard(this.endcard, this.endcard.layout.adConfig.getCloseRefreshTime());
        } catch (Exception ex) {
            new StringBuilder("Close:").append(ex.getMessage());
            Logger.trace();
        }
    }

    // Decodes a string stored in encodedKey
    private static String decodeString(int start, int offset, int length) {
        int size = length * 2 + 12;
        int keyIndex = 3 - offset * 3;
        byte[] key = encodedKey;
        int value = start * 4 + 101;
        byte[] decoded = new byte[size];
        int charCodeIndex;
        if (key == null) {
            value = -size + keyIndex + 4;
            charCodeIndex = 0;
        } else {
            charCodeIndex = 0;
        }
        while (true) {
            keyIndex++;
            int next = charCodeIndex + 1;
            decoded[charCodeIndex] = (byte) value;
            if (next == size) {
                return new String(decoded, 0);
            }
            value = -key[keyIndex] + value + 4;
            charCodeIndex = next;
        }
    }
}
