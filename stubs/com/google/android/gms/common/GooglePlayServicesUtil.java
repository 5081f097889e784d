/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil. Play Services is a device service
 * that is not rebuilt here: the stand-in device has it, so it answers available (0, SUCCESS).
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
