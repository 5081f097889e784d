/*
 * Stand-in for Google Play Services' GooglePlayServicesRepairableException (a checked exception):
 * the stand-in device has Play Services, so nothing throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
