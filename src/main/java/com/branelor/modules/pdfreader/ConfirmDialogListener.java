/*
 * Dialog click handler that closes the reader fragment through the app.
 */
package com.branelor.modules.pdfreader;

import android.content.DialogInterface;

import com.branelor.App;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PDFReaderFragment fragment;

    ConfirmDialogListener(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The which argument is ignored, so every button of the dialog closes the fragment.
     */
    public void onClick(DialogInterface dialog, int which) {
        App.closeFragment(fragment);
    }
}
