package com.branelor.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

public class DisplayUtils {

	public static Point getDisplaySize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int pxToDp(Context context, int px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * @return whether the device has a connected network
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * @return whether the device is rooted (a test-keys build or an su command in the system) or
	 *         an emulator (a generic build or an sdk product), where locations are easy to fake
	 */
	public static boolean isDeviceSuspicious(Context context) {
		return (Build.TAGS != null && Build.TAGS.contains("test-keys"))
				|| new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()
				|| Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
	}

	/**
	 * @return the device's maker and model, e.g. "LGE Nexus 5"
	 */
	public static String getMakeAndModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
