/*
 * Stand-in for the support library's DialogFragment: shown with show(FragmentManager, String) it
 * shows its view in a Dialog, with the style and cancelable flag its callers set; added to a
 * container as a page it shows its view there.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener {
	private int style;
	private int theme;
	private boolean cancelable = true;
	private boolean showsDialog;
	private Dialog dialog;

	/** style: 0 normal, 1 no title, 2 no frame; theme 0 for the default one */
	public void setStyle(int style, int theme) {
		this.style = style;
		this.theme = theme;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public void show(FragmentManager manager, String tag) {
		manager.manager.beginTransaction().add(this, tag).commit();
	}

	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// shown with show(FragmentManager, String) it has no container
		showsDialog = getId() == 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		if (!showsDialog) {
			return super.onGetLayoutInflater(savedInstanceState);
		}
		// Style 3 (no input) gets neither the panel theme nor the untouchable window flags here,
		// unlike the support library, which treats it like style 2.
		dialog = new Dialog(getActivity(), style == 2 && theme == 0 ? android.R.style.Theme_Panel : theme);
		if (style != 0) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog.getLayoutInflater();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (dialog != null && getView() != null) {
			dialog.setContentView(getView());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			Dialog closing = dialog;
			dialog = null;
			closing.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/** The dialog went away: the fragment goes with it. */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.dialog != null && isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
