package com.branelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * Shows a message that only its OK button closes, handing the click to the listener.
	 */
	public static void showDialog(Context context, int titleRes, int messageRes,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
				.setCancelable(false).setPositiveButton(android.R.string.ok, onOk).show();
	}

	/**
	 * Shows a message with an OK button.
	 */
	public static void showMessage(Context context, int titleRes, int messageRes) {
		showAlert(context, context.getString(titleRes), context.getString(messageRes));
	}

	/**
	 * Shows a message with an OK button, and a title unless it is null.
	 */
	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
