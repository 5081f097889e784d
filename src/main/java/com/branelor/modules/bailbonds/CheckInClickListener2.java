package com.branelor.modules.bailbonds;

import android.view.View;

class CheckInClickListener2 implements View.OnClickListener {
    final DefendantCheckInFragment fragment;

    CheckInClickListener2(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitCheckIn();
    }
}
