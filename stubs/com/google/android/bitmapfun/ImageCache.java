/*
 * Stand-in for BitmapFun's ImageCache, with its ImageCacheParams: bitmaps kept in memory, and on
 * disk in the params' directory.
 */
package com.google.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
	private static final String TAG = "ImageCache";

	private final ImageCacheParams params;
	private final LruCache<String, BitmapDrawable> memoryCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
		if (params.initDiskCacheOnCreate) {
			initDiskCache();
		}
	}

	public synchronized void initDiskCache() {
		if (params.diskCacheEnabled) {
			params.diskCacheDir.mkdirs();
		}
	}

	public ImageCacheParams getCacheParams() {
		return params;
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	/** to the memory cache and the disk cache */
	public void addBitmapToCache(String key, BitmapDrawable value) {
		// A null key or value throws here, since LruCache rejects nulls; BitmapFun returns without
		// caching.
		memoryCache.put(key, value);
		if (params.diskCacheEnabled) {
			synchronized (this) {
				params.diskCacheDir.mkdirs();
				try {
					OutputStream out = new FileOutputStream(diskFile(key));
					try {
						value.getBitmap().compress(params.compressFormat, 90, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "Cannot write " + key, e);
				}
			}
		}
	}

	/** to the memory cache only */
	public void addBitmapToMemCache(String key, BitmapDrawable value) {
		memoryCache.put(key, value);
	}

	public synchronized Bitmap getBitmapFromDiskCache(String key) {
		// a stream of its own: decodeFile's closing reaches into FileDescriptor, which Java 17 keeps shut
		try (InputStream in = new FileInputStream(diskFile(key))) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** memory and disk */
	public synchronized void clearCache() {
		memoryCache.evictAll();
		File[] files = params.diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public void clearMemCache() {
		memoryCache.evictAll();
	}

	private File diskFile(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(params.diskCacheDir, String.format("%032x", new BigInteger(1, hash)));
		} catch (NoSuchAlgorithmException | IOException e) {
			return new File(params.diskCacheDir, String.valueOf(key.hashCode()));
		}
	}

	/** Where and how much an image cache keeps. */
	public static class ImageCacheParams {
		/** in bytes */
		int memCacheSize = 5 * 1024 * 1024;
		final File diskCacheDir;
		/** compress format of the disk cache */
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public boolean diskCacheEnabled = true;
		public boolean initDiskCacheOnCreate = false;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** the share of the VM's memory the memory cache may take */
		public void setMemCacheSizePercent(float percent) {
			// Any percent is taken here; BitmapFun throws unless it lies from 0.01 to 0.8.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
