/*
 * Stand-in for the ad SDK's BitmapLoader, part of the ad service that is not rebuilt: loads an image
 * in the background and hands it (or null) to its callback on the main thread.
 */
package com.selnoto.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapLoader extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final AdCallback callback;

    BitmapLoader(String url, AdCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    static Bitmap load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.ignore("Image not loaded: " + url, e);
            return null;
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return load(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.finish(bitmap);
    }
}
