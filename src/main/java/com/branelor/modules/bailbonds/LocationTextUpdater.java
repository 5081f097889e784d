package com.branelor.modules.bailbonds;

import android.view.View;

class LocationTextUpdater implements Runnable {
    final DefendantCheckInFragment fragment;

    LocationTextUpdater(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            if (fragment.locationRequested) {
                fragment.locationRequested = false;
                fragment.locationTextView.setText(fragment.lastLocation.getLatitude() + ", " + fragment.lastLocation.getLongitude());
                fragment.locationProgressView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
