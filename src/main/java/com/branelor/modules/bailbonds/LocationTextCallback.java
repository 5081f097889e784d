package com.branelor.modules.bailbonds;

import android.view.View;

import com.branelor.util.ResultCallback;

class LocationTextCallback implements ResultCallback {
    final DefendantCheckInFragment fragment;

    LocationTextCallback(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            fragment.locationRequested = false;
            fragment.locationTextView.setText((String)result);
            fragment.locationProgressView.setVisibility(View.INVISIBLE);
        }
    }
}
