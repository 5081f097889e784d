/*
 * A click listener that forwards taps on the check-in button to the fragment's submitCheckIn.
 */
package com.branelor.modules.bailbonds;

import android.view.View;

class CheckInClickListener implements View.OnClickListener {
    final DefendantCheckInFragment fragment;

    CheckInClickListener(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitCheckIn();
    }
}
