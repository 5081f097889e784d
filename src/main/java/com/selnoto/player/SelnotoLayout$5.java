/*
 * On start, builds a report URL and sends a copy of the layout's tracking parameters to it on a
 * background thread named vast_report; finish only logs the result. The URL comes from Url.getUrl
 * with the videostat key and a string rebuilt byte by byte from the table. Any error while
 * building or starting the request is logged as a warning, and no report is sent.
 */
package com.selnoto.player;

import java.util.ArrayList;

final class SelnotoLayout$5 implements AdCallback {
    private static final byte[] ENCODED = {113, -70, -78, 4, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7,
            31, 5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50, 11, 51, 5, -67, 35, -20, 42, -49, 25, 36, 13, -51, 25,
            5, 37, -51, 12, 30, -12, -13, 15, 5, 1, -15, 13, -9, 31, -37, 49, -31, 47, -42, 15, 37, 7, 3};
    private static int decodeState = 242;
    final SelnotoLayout layout;

    SelnotoLayout$5(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void start() {
        // The returned instance is not kept; the call runs before Url.getUrl is used below.
        Url.getInstance(layout.activity);
        try {
            Url.UrlKey videostat = Url.UrlKey.videostat;
            int shift = ENCODED[53] - 1;
            int value = 97 - shift * 3;
            byte[] data = ENCODED;
            int pos = 4 - shift * 2;
            int length = 64 - shift * 3;
            byte[] decoded = new byte[length];
            int last = length - 1;
            int index;
            if (data == null) {
                index = 0;
                pos++;
                value = -value + last + 3;
            } else {
                index = 0;
            }
            // Decodes the report's address from the byte table
            while (true) {
                // Each pass stores one byte; the loop ends when the last slot of decoded has been
                // filled.
                decoded[index] = (byte) value;
                if (index == last) {
                    String url = Url.getUrl(videostat, new String(decoded, 0).intern());
                    // Copies trackingParams into a new list, so parameters added to the layout
                    // later are not part of this report.
                    ArrayList params = new ArrayList<>();
                    params.addAll(layout.trackingParams);
                    // This callback is handed to the task, and the request runs off the calling
                    // thread.
                    new Thread(new AdRequestTask(layout.activity, this, params, url, 0L, false), "vast_report").start();
                    return;
                }
                byte next = data[pos];
                index++;
                pos++;
                // Each table byte moves the running value: the new value is the old value minus
                // that byte plus 3.
                value = -next + value + 3;
            }
        } catch (Exception e) {
            Logger.warn("Error occurred while sending data: ", e);
        }
    }

    @Override
    public final void finish(Object result) {
        Logger.info("Vast log: " + result);
    }
}
