/*
 * Fetches an image for a URL in the background, reusing a cache file derived from that URL or
 * downloading into it first, then decodes it and also builds a small blurred thumbnail.
 * onPreExecute tells the weakly held listener that loading started, doInBackground does all
 * network, file and decoding work, and onPostExecute hands both the bitmap and the thumbnail to
 * the listener. The thumbnail travels from the background thread to the UI thread through a field
 * rather than the task result. A cancelled task or any I/O or out-of-memory failure yields a null
 * bitmap.
 */
package com.branelor.modules.podcast.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.branelor.modules.podcast.PodcastUtils;
import com.branelor.util.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader extends AsyncTask<String, Void, Bitmap> {
    /**
     * Written only in doInBackground, and only when a bitmap was decoded and the task was not
     * cancelled; otherwise it stays null and the listener receives a null thumbnail.
     */
    private Bitmap thumbnail;
    /**
     * A value of -1 means decode at full size; any other value goes to BitmapUtils.decodeBitmap
     * and, divided by six, sizes the thumbnail, so 600 gives a 100 by 100 copy before blurring.
     */
    private int targetSize;

    /**
     * Held weakly so a running task does not keep the listener alive; if it has been collected,
     * results are dropped without notice.
     */
    private WeakReference<ThumbnailListener> listenerRef;

    public BitmapLoader(int targetSize) {
        super();
        this.targetSize = targetSize;
    }

    @Override
    protected Bitmap doInBackground(String[] urls) {
        Bitmap bitmap = null;
        try {
            // Only the first URL is used, and the cache path depends on it alone, so repeated
            // loads of one URL read the same file.
            String urlString = urls[0];
            File file = new File(PodcastUtils.getCacheFilePath(urlString));
            if (!file.exists()) {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                // A non-200 response returns before the cache file is created, so no empty file is
                // left to be mistaken for a cached image later.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return null;
                }
                file.createNewFile();
                // Stays false until the whole stream has been copied; the finally block uses it to
                // delete a partial file so a later run does not decode a truncated download from
                // the cache.
                boolean fileCompleted = false;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                BufferedInputStream bufferedInputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bufferedInputStream = new BufferedInputStream(url.openStream());
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = bufferedInputStream.read(buffer)) > -1) {
                        bufferedOutputStream.write(buffer, 0, length);
                        // Cancellation is checked after each 4096-byte chunk; returning here
                        // leaves fileCompleted false, so the partial file is deleted.
                        if (isCancelled()) {
                            return null;
                        }
                    }
                    fileCompleted = true;
                    // Closing flushes the buffered bytes to disk before the file is decoded; the
                    // references are nulled so the finally block does not close them a second
                    // time.
                    bufferedOutputStream.close();
                    bufferedOutputStream = null;
                    fileOutputStream = null;
                    bufferedInputStream.close();
                    bufferedInputStream = null;
                    connection.disconnect();
                    connection = null;

                    if (!isCancelled()) {
                        if (targetSize == -1) {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        } else {
                            bitmap = BitmapUtils.decodeBitmap(file.getAbsolutePath(), targetSize);
                        }
                    } else {
                        return null;
                    }
                } finally {
                    if (!fileCompleted) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException ex) {
                            // do nothing
                        }
                    }
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException ex) {
                            // do nothing
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                // Cache hit: the file is decoded directly with no network access, using the same
                // size rule as a fresh download.
                if (targetSize == -1) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } else {
                    bitmap = BitmapUtils.decodeBitmap(file.getAbsolutePath(), targetSize);
                }
            }
            // A task cancelled during decoding discards its bitmap and never builds a thumbnail.
            if (isCancelled()) {
                bitmap = null;
            } else if (bitmap != null) {
                // The thumbnail is built from a copy scaled to a sixth of the size
                Bitmap scaled;
                if (targetSize == -1) {
                    // At full size the thumbnail keeps the aspect ratio, so a 1200 by 900 image is
                    // scaled to 200 by 150 before the blur with radius 5.
                    scaled = BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() / 6, bitmap.getHeight() / 6, false);
                } else {
                    scaled = BitmapUtils.scaleBitmap(bitmap, targetSize / 6, targetSize / 6, false);
                }
                thumbnail = BitmapUtils.blur(scaled, 5);
            }
        } catch (IOException ioe) {
            bitmap = null;
        } catch (OutOfMemoryError er) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Runs on the UI thread; the thumbnail comes from the field set in doInBackground, not from
     * the parameter.
     */
    protected void deliverBitmap(Bitmap bitmap) {
        if (listenerRef != null) {
            ThumbnailListener listener = listenerRef.get();
            if (listener != null) {
                listener.onBitmapLoaded(bitmap, thumbnail);
            }
        }
    }

    /**
     * Must be called before execute for onLoadStarted to reach the listener, since onPreExecute
     * reads this reference.
     */
    public void setListener(ThumbnailListener listener) {
        this.listenerRef = new WeakReference<ThumbnailListener>(listener);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        if (listenerRef != null) {
            ThumbnailListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLoadStarted();
            }
        }
    }
}
