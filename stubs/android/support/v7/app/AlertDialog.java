/*
 * Stand-in for the support library v7 AlertDialog and its Builder (obfuscated members as the app
 * calls them; android.support.v7.a.q is this Builder too): the Builder is the framework's, and
 * the dialog shows the framework dialog that it makes.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
	private final android.app.AlertDialog dialog;

	AlertDialog(android.app.AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}

		/** setTitle */
		public Builder a(int titleId) {
			setTitle(titleId);
			return this;
		}

		/** create */
		public AlertDialog b() {
			return new AlertDialog(create());
		}
	}
}
