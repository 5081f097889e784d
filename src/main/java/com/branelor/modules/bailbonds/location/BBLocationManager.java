package com.branelor.modules.bailbonds.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;
import com.branelor.modules.bailbonds.BailBondsManager;

/**
 * Wrapper of a Google API client that requests and removes location updates through a
 * provided pending intent once the location services are connected.
 */
public class BBLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	private static final int PendingActionRequestUpdates = 1000;
	private static final int PendingActionRemoveUpdates = 1001;

	private GoogleApiClient client;
	private Context context;
	private int pendingAction;
	
	public BBLocationManager(Context context) {
		this.context = context;
		client = new GoogleApiClient.Builder(this.context, this, this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

    /**
     * Create a PendingIntent with the request to start location updates
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, ReceiveLocationIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void requestLocationUpdates() {
        PendingResult result = LocationServices.FusedLocationApi.requestLocationUpdates(client, BailBondsManager.getLocationRequest(),	getPendingIntent(context));
        result.setResultCallback(new LocationStatusCallback(this));
    }

    private void removeLocationUpdates() {
    	LocationServices.FusedLocationApi.removeLocationUpdates(client, getPendingIntent(context));
    }

    public void connect() {
    	pendingAction = PendingActionRequestUpdates;
        client.connect();
    }

	@Override
	public void onConnected(Bundle connectionHint) {
		switch (pendingAction) {
		case PendingActionRequestUpdates:
			requestLocationUpdates();
			break;
		case PendingActionRemoveUpdates:
			removeLocationUpdates();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.w("BBLocationManager", "onConnectionFailed(): connection to location client failed: " + result.getErrorCode());
		if (result.hasResolution()) {
			GoogleApiAvailability.getInstance().showErrorNotification(context, result.getErrorCode());
		}
		
		switch(pendingAction) {
		case PendingActionRequestUpdates:
			break;
		case PendingActionRemoveUpdates:
			getPendingIntent(context).cancel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		client.connect();
	}
}
