/*
 * Stand-in for Google Play Services' ConnectionResult (obfuscated members as the app calls
 * them). The stand-in device always has Play Services, so a connection never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;

	private int errorCode;

	/** getErrorCode */
	public int c() {
		return errorCode;
	}

	/** hasResolution: the stand-in has no resolution screens */
	public boolean a() {
		return false;
	}
}
