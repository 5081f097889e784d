/*
 * Negative-button handler for the delete dialog that only cancels the dialog.
 */
package com.branelor.modules.notes;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
