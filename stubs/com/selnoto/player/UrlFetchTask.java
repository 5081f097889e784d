/*
 * Stand-in for the ad SDK's UrlFetchTask, part of the ad service that is not rebuilt: requests each
 * tracking URL (a beacon), leaving the answers aside.
 */
package com.selnoto.player;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlFetchTask implements Runnable {
    private final String userAgent;
    private final String[] urls;

    UrlFetchTask(String userAgent, String[] urls) {
        this.userAgent = userAgent;
        this.urls = urls;
    }

    @Override
    public void run() {
        for (String url : urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("User-Agent", userAgent);
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Logger.ignore("Tracking failed: " + url, e);
            }
        }
    }
}
