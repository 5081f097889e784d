package com.branelor.modules.bailbonds;

import android.location.Location;

import com.branelor.location.AbstractLocationListener;

/**
 * Feeds fixes to the check-in fragment, keeping only fresh fixes that are about as accurate as the
 * last kept one or better.
 */
class CheckInLocationListener extends AbstractLocationListener {
    final DefendantCheckInFragment fragment;

    CheckInLocationListener(DefendantCheckInFragment fragment, boolean skipAccuracyCheck) {
        super(skipAccuracyCheck);
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        super.onLocationChanged(newLocation);

        if (fragment.getActivity() == null || fragment.locationLocked) return;

        // Counts every fix that arrives while attached and unlocked, including ones dropped below.
        fragment.locationUpdateCount++;

        // If it's too old, ignore it
        if ((System.currentTimeMillis() - newLocation.getTime()) > 5000) {
            return;
        }

        // If it isn't more accurate, ignore it
        if (fragment.lastLocation != null && newLocation.getAccuracy() > (fragment.lastLocation.getAccuracy() + 0.5f)) {
            return;
        }

        // A fix up to 0.5 m less accurate still replaces the last one. For example, after a 10 m
        // fix, a fix of up to 10.5 m is kept.
        fragment.lastLocation = newLocation;

        // If it's accurate enough, use it and stop waiting for a better one
        if (newLocation.getAccuracy() <= 20) {
            // A fix of 20 m or better also stops the 20 s timeout. A worse fix is tracked only if
            // a location was already accepted.
            fragment.beginTrackingLocation();
            fragment.cancelLocationTimeout();
        } else if (fragment.hasLocation) { // Even if it's not good enough, better than nothing
            fragment.beginTrackingLocation();
        }

    }
}
