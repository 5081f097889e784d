/*
 * Stand-in for the support library's AlertDialog.Builder (obfuscated as q), built on the
 * framework's: the same class as android.support.v7.app.AlertDialog.Builder.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class q extends android.support.v7.app.AlertDialog.Builder {
	public q(Context context) {
		super(context);
	}

	/** setTitle */
	public q a(int titleId) {
		setTitle(titleId);
		return this;
	}

	/** setMessage */
	public q b(CharSequence message) {
		setMessage(message);
		return this;
	}

	/** setMessage */
	public q b(int messageId) {
		setMessage(messageId);
		return this;
	}

	/** setCancelable */
	public q a(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	/** setPositiveButton */
	public q a(int textId, DialogInterface.OnClickListener listener) {
		setPositiveButton(textId, listener);
		return this;
	}

	/** setNegativeButton */
	public q b(int textId, DialogInterface.OnClickListener listener) {
		setNegativeButton(textId, listener);
		return this;
	}

	/** setOnCancelListener */
	public q a(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
		return this;
	}

	/** show */
	public AlertDialog c() {
		return show();
	}
}
