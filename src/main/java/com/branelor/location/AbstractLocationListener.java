package com.branelor.location;

import android.location.Location;

/**
 * Receives the locations that a LocationFinder finds, in onLocationChanged(Location). A location
 * without an accuracy is left out, unless the accuracy check is skipped.
 */
public abstract class AbstractLocationListener {
	private final boolean skipAccuracyCheck;

	public AbstractLocationListener(boolean skipAccuracyCheck) {
		this.skipAccuracyCheck = skipAccuracyCheck;
	}

	boolean accepts(Location location) {
		// With the check skipped, every location passes, with or without an accuracy.
		return skipAccuracyCheck || location.hasAccuracy();
	}

	/** A new location. */
	public void onLocationChanged(Location location) {
	}
}
