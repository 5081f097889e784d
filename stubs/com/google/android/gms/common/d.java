/*
 * Stand-in for Google Play Services' GoogleApiAvailability (obfuscated "d"). Play Services is a
 * device service that is not rebuilt: its error screens and notifications are not either, the
 * error is logged.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class d {
	private static final d instance = new d();

	/** getInstance */
	public static d a() {
		return instance;
	}

	/** showErrorNotification */
	public void a(Context context, int errorCode) {
		Log.e("GoogleApiAvailability", "Google Play services error " + errorCode);
	}
}
