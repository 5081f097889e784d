/*
 * Stand-in for the ad SDK's AdRequestTask, part of the ad service that is not rebuilt: posts a form to
 * the ad server (with the app's details when asked) and hands the answer to its callback, or null
 * when there is none.
 */
package com.selnoto.player;

import android.content.Context;

import org.apache.commons.io.IOUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class AdRequestTask implements Runnable {
    private final AdCallback callback;
    private final List<BasicNameValuePair> params;
    private final String url;
    private final long delay;

    AdRequestTask(Context context, AdCallback callback, List<BasicNameValuePair> params, String url, long delay,
            boolean addAppDetails) {
        this.callback = callback;
        this.params = new ArrayList<BasicNameValuePair>(params);
        this.url = url;
        this.delay = delay;
        if (addAppDetails) {
            this.params.add(new BasicNameValuePair("appId", CacheCleaner.appId));
            this.params.add(new BasicNameValuePair("APIKEY", CacheCleaner.apiKey));
            this.params.add(new BasicNameValuePair("advertisingId", CacheCleaner.advertisingId));
            this.params.add(new BasicNameValuePair("limitAdTracking", String.valueOf(CacheCleaner.limitAdTracking)));
        }
    }

    @Override
    public void run() {
        String answer = null;
        try {
            Thread.sleep(delay);
            StringBuilder form = new StringBuilder();
            for (BasicNameValuePair param : params) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                answer = IOUtils.toString(connection.getInputStream(), "UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            Logger.logError("Ad request failed: " + url, e);
        }
        callback.finish(answer);
    }
}
