/*
 * Stand-in for BitmapFun's ImageCache (obfuscated as r): bitmaps kept in memory, and on disk in
 * the params' directory.
 */
package com.google.android.bitmapfun;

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

public class r {
	private static final String TAG = "ImageCache";

	private final t params;
	private final LruCache<String, BitmapDrawable> memoryCache;

	public r(t params) {
		this.params = params;
		memoryCache = new LruCache<String, BitmapDrawable>(params.a) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
		if (params.i) {
			a();
		}
	}

	/** initDiskCache */
	public synchronized void a() {
		if (params.g) {
			params.c.mkdirs();
		}
	}

	/** getCacheParams */
	public t b() {
		return params;
	}

	/** getBitmapFromMemCache */
	public BitmapDrawable a(String key) {
		return memoryCache.get(key);
	}

	/** addBitmapToCache: memory and disk */
	public void a(String key, BitmapDrawable value) {
		memoryCache.put(key, value);
		if (params.g) {
			synchronized (this) {
				params.c.mkdirs();
				try {
					OutputStream out = new FileOutputStream(diskFile(key));
					try {
						value.getBitmap().compress(params.d, 90, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "Cannot write " + key, e);
				}
			}
		}
	}

	/** adds the bitmap to the memory cache only */
	public void b(String key, BitmapDrawable value) {
		memoryCache.put(key, value);
	}

	/** getBitmapFromDiskCache */
	public synchronized Bitmap b(String key) {
		// a stream of its own: decodeFile's closing reaches into FileDescriptor, which Java 17 keeps shut
		try (InputStream in = new FileInputStream(diskFile(key))) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** clearCache: memory and disk */
	public synchronized void c() {
		memoryCache.evictAll();
		File[] files = params.c.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** evicts the memory cache */
	public void d() {
		memoryCache.evictAll();
	}

	private File diskFile(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(params.c, String.format("%032x", new BigInteger(1, hash)));
		} catch (NoSuchAlgorithmException | IOException e) {
			return new File(params.c, String.valueOf(key.hashCode()));
		}
	}
}
