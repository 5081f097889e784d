/*
 * Stand-in for Google Play Services' GoogleApiAvailability. Play Services is a device service
 * that is not rebuilt: its error screens and notifications are not either, the error is logged.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public void showErrorNotification(Context context, int errorCode) {
		Log.e("GoogleApiAvailability", "Google Play services error " + errorCode);
	}
}
