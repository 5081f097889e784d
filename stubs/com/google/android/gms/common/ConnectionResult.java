/*
 * Stand-in for Google Play Services' ConnectionResult. The stand-in device always has Play
 * Services, so a connection never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	/** the stand-in has no resolution screens */
	public boolean hasResolution() {
		// Always false here; Play Services answers whether a resolution intent exists.
		return false;
	}
}
