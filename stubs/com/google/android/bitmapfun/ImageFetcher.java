/*
 * Stand-in for BitmapFun's ImageFetcher: loads the image at a URL into an ImageView off the UI
 * thread, through an image cache, scaled down near the image size.
 */
package com.google.android.bitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Resources resources;
	private final int imageSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private ImageCache cache;
	private boolean paused;
	private volatile boolean exitTasksEarly;

	/** the flag is false in every call, and unused */
	public ImageFetcher(Context context, int imageSize, boolean flag) {
		resources = context.getResources();
		this.imageSize = imageSize;
	}

	/**
	 * The fragment manager is ignored and each call makes a new cache; BitmapFun keeps one cache
	 * in a retained fragment across configuration changes.
	 */
	public void addImageCache(android.support.v4.app.FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		cache = new ImageCache(cacheParams);
	}

	/** from the memory cache at once, else from the disk cache or the network */
	public void loadImage(final String url, final ImageView imageView) {
		// A null url throws here; BitmapFun returns without loading.
		imageView.setTag(url);
		BitmapDrawable cached = cache == null ? null : cache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = load(url);
				if (drawable != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageDrawable(drawable);
							}
						}
					});
				}
			}
		});
	}

	private BitmapDrawable load(String url) {
		synchronized (pauseLock) {
			while (paused && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		if (exitTasksEarly) {
			return null;
		}
		Bitmap bitmap = cache != null && cache.getCacheParams().diskCacheEnabled ? cache.getBitmapFromDiskCache(url) : null;
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			cache.addBitmapToMemCache(url, drawable);
			return drawable;
		}
		bitmap = download(url);
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		if (cache != null) {
			cache.addBitmapToCache(url, drawable);
		}
		return drawable;
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				byte[] data = IOUtils.toByteArray(connection.getInputStream());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = 1;
				while (options.outWidth / (options.inSampleSize * 2) >= imageSize
						&& options.outHeight / (options.inSampleSize * 2) >= imageSize) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot load " + url, e);
			return null;
		}
	}

	/** loads not started yet are dropped */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		setPaused(false);
	}

	/** setPauseWork: loads wait while paused */
	public void setPaused(boolean pause) {
		synchronized (pauseLock) {
			paused = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** nothing to do, the cache writes through to its disk directory */
	public void flushCache() {
	}
}
