/*
 * Stand-in for Google Play Services' Status (obfuscated members as the app calls them).
 */
package com.google.android.gms.common.api;

public class Status {
	public static final int SUCCESS = 0;
	public static final int ERROR = 13;

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	/** getStatus */
	public Status b() {
		return this;
	}

	/** isSuccess */
	public boolean e() {
		return statusCode == SUCCESS;
	}

	/** getStatusCode */
	public int h() {
		return statusCode;
	}

	/** getStatusMessage */
	public String c() {
		return statusMessage;
	}
}
