/*
 * Stand-in for Google Play Services' Api: the name of an API a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
