/*
 * Stand-in for the ad SDK's Url, part of the ad service that is not rebuilt: the ad server's
 * addresses. Each call hands in its real address, base64-encoded; the setting selnoto.adserver
 * (a Java system property, e.g. http://127.0.0.1:8080) points them all at another server, such as
 * AdServer.
 */
package com.selnoto.player;

import android.content.Context;
import android.util.Base64;

import java.net.URI;

final class Url {
    enum UrlKey { smartwall, appwall, rmi, ol, videostat, video, banner }

    private static final Url INSTANCE = new Url();

    static Url getInstance(Context context) {
        return INSTANCE;
    }

    static String getUrl(UrlKey key, String encodedUrl) {
        String url = new String(Base64.decode(encodedUrl, Base64.DEFAULT));
        String server = System.getProperty("selnoto.adserver");
        return server == null ? url : server + URI.create(url).getPath();
    }
}
