/*
 * Stand-in for Google Play Services' LocationResult: the intent extra the fused location
 * provider stand-in puts its location under.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationResult {
	static final String EXTRA_LOCATION = "com.google.android.location.LOCATION";

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_LOCATION);
	}
}
