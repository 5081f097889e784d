package com.branelor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Finds the device's location: asks Android's LocationManager for the locations of its GPS and
 * network providers at the interval, and hands each one to the listener on the main thread until
 * stopped (or only the first one, when one-shot).
 */
public class LocationFinder implements LocationListener {
	private static final String TAG = "LocationFinder";

	private final LocationManager manager;
	private final AbstractLocationListener listener;
	/**
	 * Minimum time between updates in milliseconds; 0, the default, asks as often as the provider
	 * gives them.
	 */
	private long interval;
	private boolean oneShot;

	public LocationFinder(Context context, AbstractLocationListener listener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public LocationFinder setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public LocationFinder setOneShot(boolean oneShot) {
		this.oneShot = oneShot;
		return this;
	}

	public void start() {
		// Each provider is requested on its own, so one that fails does not stop the other.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				// Minimum distance 0: no distance filter. The main looper puts the callbacks on
				// the main thread.
				manager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no such provider, or no location permission
				Log.e(TAG, "No locations from " + provider, e);
			}
		}
	}

	public void stop() {
		// Removes the updates of both providers at once.
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener.accepts(location)) {
			// Only an accepted location ends a one-shot search; a rejected one leaves it running.
			if (oneShot) {
				stop();
			}
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
