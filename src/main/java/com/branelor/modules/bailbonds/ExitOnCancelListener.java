/*
 * A cancel listener that closes the check-in fragment when the invalid-location dialog is
 * dismissed without pressing a button.
 */
package com.branelor.modules.bailbonds;

import android.content.DialogInterface;

import com.branelor.App;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final DefendantCheckInFragment fragment;

    ExitOnCancelListener(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        App.closeFragment(fragment);
    }
}
