/*
 * Stand-in for BitmapFun's ImageCache.ImageCacheParams (obfuscated as t): where and how much an
 * image cache keeps.
 */
package com.google.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class t {
	/** memory cache size, in bytes */
	int a = 5 * 1024 * 1024;
	/** disk cache directory */
	final File c;
	/** compress format of the disk cache */
	public Bitmap.CompressFormat d = Bitmap.CompressFormat.JPEG;
	/** disk cache enabled */
	public boolean g = true;
	/** disk cache set up when the cache is made */
	public boolean i = false;

	public t(Context context, String uniqueName) {
		c = new File(context.getCacheDir(), uniqueName);
	}

	/** setMemCacheSizePercent: the share of the VM's memory the memory cache may take */
	public void a(float percent) {
		a = Math.round(percent * Runtime.getRuntime().maxMemory());
	}
}
