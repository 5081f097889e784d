package com.branelor.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.branelor.util.ResultCallback;

import java.io.IOException;
import java.util.List;

/**
 * Finds the address of each location it tracks: reverse-geocodes it on a background thread and
 * hands the address's lines, joined, to the callback on the main thread, or null when there is none.
 */
public class LocationTracker {
	private static final String TAG = "LocationTracker";

	private final Geocoder geocoder;
	private final ResultCallback callback;

	public LocationTracker(Context context, ResultCallback callback) {
		geocoder = new Geocoder(context);
		this.callback = callback;
	}

	public void track(final Location location) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						StringBuilder text = new StringBuilder();
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
						}
						return text.toString();
					}
				} catch (IOException e) {
					Log.e(TAG, "No address for the location", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String address) {
				callback.onResult(address);
			}
		}.execute();
	}
}
