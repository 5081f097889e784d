package com.branelor.modules.bailbonds.location;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class LocationStatusCallback implements ResultCallback<Status> {
	final BBLocationManager locationManager;
	
	LocationStatusCallback(BBLocationManager locationManager) {
		this.locationManager = locationManager;
	}
	@Override
	public void onResult(Status status) {
        if (!status.getStatus().isSuccess()) {
            Log.w("BBLocationManager", "Failed in requesting location updates: " + status.getStatusCode() + " - " + status.getStatusMessage());
        }
	}
	
}
