/*
 * Stand-in for Google Play Services' LocationRequest.
 */
package com.google.android.gms.location;

import android.os.SystemClock;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval;
	long expireAt = Long.MAX_VALUE;
	int numUpdates = Integer.MAX_VALUE;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** the stand-in delivers what the device gives at the interval */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	/** counted from now */
	public LocationRequest setExpirationDuration(long millis) {
		expireAt = SystemClock.elapsedRealtime() + millis;
		return this;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		// Zero or less is kept here; Play Services throws.
		this.numUpdates = numUpdates;
		return this;
	}
}
