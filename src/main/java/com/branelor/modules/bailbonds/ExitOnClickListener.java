/*
 * A click listener that closes the check-in fragment when the invalid-location dialog's positive
 * button is pressed.
 */
package com.branelor.modules.bailbonds;

import android.content.DialogInterface;

import com.branelor.App;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final DefendantCheckInFragment fragment;

    ExitOnClickListener(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.closeFragment(fragment);
    }
}
