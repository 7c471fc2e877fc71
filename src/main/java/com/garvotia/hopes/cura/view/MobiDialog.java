package com.garvotia.hopes.cura.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * Base class of the app's dialogs. A subclass that wants a busy indicator finds its own
 * progressbarcontrol view in onCreateDialog/onCreateView; showProgress and hideProgress then
 * show and hide it, and do nothing while it is not set.
 */
public class MobiDialog extends DialogFragment {

	public ProgressBar progressbarcontrol;

	/**
	 * Set by a subclass once it has saved something, for whoever reads it after the dialog.
	 */
	public boolean DialogHasUpdates = false;

	public void showProgress() {
		if (progressbarcontrol != null) {
			progressbarcontrol.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressbarcontrol != null) {
			progressbarcontrol.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets a dialog tell the screen that opened it that it saved something (requestCode says
	 * what), so the screen can reload.
	 */
	public interface IDialogFragment {
		void DialogHasUpdates(int requestCode);

		void DialogHasUpdates(String tag, int requestCode);
	}
}
