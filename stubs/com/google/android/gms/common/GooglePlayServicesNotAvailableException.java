/*
 * Stand-in for Google Play Services' GooglePlayServicesNotAvailableException (a checked exception):
 * the stand-in device has Play Services, so nothing throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
