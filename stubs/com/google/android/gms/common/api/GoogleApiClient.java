/*
 * Stand-in for Google Play Services' GoogleApiClient. Play Services is a device service that is
 * not rebuilt: the stand-in device has it, so the client connects at once and never fails. Until
 * it connects, and while its connection is suspended, the location API refuses it.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleApiClient {
	private final Context context;
	private final Set<ConnectionCallbacks> connectionCallbacks;
	private boolean connected;

	GoogleApiClient(Context context, Set<ConnectionCallbacks> connectionCallbacks) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		connected = true;
		// The callbacks run inside connect() here; Play Services calls onConnected later, after
		// connect() has returned.
		for (ConnectionCallbacks callbacks : connectionCallbacks) {
			callbacks.onConnected(null);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/** The device's Play Services stop for a while: the client is no longer connected, until connect(). */
	public void suspend(int cause) {
		connected = false;
		for (ConnectionCallbacks callbacks : connectionCallbacks) {
			callbacks.onConnectionSuspended(cause);
		}
	}

	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1;

		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {

		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final Set<ConnectionCallbacks> connectionCallbacks = new LinkedHashSet<ConnectionCallbacks>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			this.context = context;
			connectionCallbacks.add(callbacks);
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		/** the connection never fails, so the listener is never called */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, connectionCallbacks);
		}
	}
}
