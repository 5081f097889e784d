/*
 * Stand-in for Google Play Services' LocationAvailability, read from an intent extra. The fused
 * location provider stand-in sends locations only, never availability.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationAvailability {
	static final String EXTRA_AVAILABILITY = "com.google.android.gms.location.EXTRA_LOCATION_AVAILABILITY";

	private final boolean available;

	private LocationAvailability(boolean available) {
		this.available = available;
	}

	public static boolean hasLocationAvailability(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_AVAILABILITY);
	}

	public static LocationAvailability extractLocationAvailability(Intent intent) {
		return new LocationAvailability(intent.getBooleanExtra(EXTRA_AVAILABILITY, false));
	}

	public boolean isLocationAvailable() {
		return available;
	}
}
