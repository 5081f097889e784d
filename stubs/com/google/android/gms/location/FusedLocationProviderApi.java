/*
 * Stand-in for Google Play Services' fused location provider, a device service that is not
 * rebuilt: it takes the locations of Android's LocationManager (GPS for high accuracy, else the
 * network provider) and sends each through the request's PendingIntent, under the extra that
 * LocationResult reads, until the request's number of updates or its expiration. Like the real
 * one, it refuses a client that is not connected.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private static final String TAG = "FusedLocationProvider";

	private final Map<PendingIntent, Forwarder> requests = new HashMap<PendingIntent, Forwarder>();

	public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			PendingIntent callbackIntent) {
		checkConnected(client);
		stop(callbackIntent);
		Context context = client.getContext().getApplicationContext();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		Forwarder forwarder = new Forwarder(context, manager, request, callbackIntent);
		try {
			// A missing permission gives an error Status here, where Play Services throws
			// SecurityException.
			manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no such provider, or no location permission
			return new PendingResult<Status>(new Status(Status.ERROR, e.toString()));
		}
		requests.put(callbackIntent, forwarder);
		return new PendingResult<Status>(new Status(Status.SUCCESS, null));
	}

	public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
		checkConnected(client);
		stop(callbackIntent);
		return new PendingResult<Status>(new Status(Status.SUCCESS, null));
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	private synchronized void stop(PendingIntent callbackIntent) {
		Forwarder forwarder = requests.remove(callbackIntent);
		if (forwarder != null) {
			forwarder.manager.removeUpdates(forwarder);
		}
	}

	private class Forwarder implements LocationListener {
		final Context context;
		final LocationManager manager;
		final LocationRequest request;
		final PendingIntent callbackIntent;
		int count;

		Forwarder(Context context, LocationManager manager, LocationRequest request, PendingIntent callbackIntent) {
			this.context = context;
			this.manager = manager;
			this.request = request;
			this.callbackIntent = callbackIntent;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (SystemClock.elapsedRealtime() <= request.expireAt) {
				try {
					callbackIntent.send(context, 0, new Intent().putExtra(LocationResult.EXTRA_LOCATION, location));
				} catch (PendingIntent.CanceledException e) {
					Log.e(TAG, "Location intent canceled", e);
				}
				count++;
			}
			if (count >= request.numUpdates || SystemClock.elapsedRealtime() > request.expireAt) {
				stop(callbackIntent);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
