/*
 * Stand-in for Google Play Services' LocationRequest (obfuscated members as the app calls them).
 */
package com.google.android.gms.location;

import android.os.SystemClock;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval;
	long expireAt = Long.MAX_VALUE;
	int numUpdates = Integer.MAX_VALUE;

	/** create */
	public static LocationRequest a() {
		return new LocationRequest();
	}

	/** setPriority */
	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	/** setInterval */
	public LocationRequest a(long millis) {
		interval = millis;
		return this;
	}

	/** setFastestInterval: the stand-in delivers what the device gives at the interval */
	public LocationRequest b(long millis) {
		return this;
	}

	/** setExpirationDuration, from now */
	public LocationRequest c(long millis) {
		expireAt = SystemClock.elapsedRealtime() + millis;
		return this;
	}

	/** setNumUpdates */
	public LocationRequest b(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
