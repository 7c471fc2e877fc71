/*
 * A dialog fragment that shows a title, a message that may contain links, and a single confirm
 * button. The factory method stores all inputs in the fragment arguments, and onCreateDialog
 * rebuilds the dialog from those arguments. The dialog cannot be cancelled. Pressing the button
 * dismisses it and, if the host activity acts as the listener, passes the stored action id back to
 * it.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

public class InfoDialogFragment extends DialogFragment {

	/**
	 * Hosts implement this to learn which action id the user confirmed.
	 */
	public interface InfoDialogListener {
		void onOKAction(String action);
	}

	/**
	 * Stays null when no callback was requested or when the activity does not implement the
	 * interface.
	 */
	InfoDialogListener _listener;

	/**
	 * Keeping the values in the arguments Bundle lets a fragment that the system recreates rebuild
	 * the same dialog.
	 */
	public static InfoDialogFragment newInstance(String title, String message,
			String actionId, String positiveString, boolean callbackRequired) {

		InfoDialogFragment frag = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveString", positiveString);
		args.putString("actionId", actionId);
		args.putBoolean("callbackRequired", callbackRequired);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");
		final String positiveStr = getArguments().getString("positiveString");
		final String actionId = getArguments().getString("actionId");
		// The default of true applies only when the key is absent; newInstance always writes it.
		boolean callbackRequired = getArguments().getBoolean(
				"callbackRequired", true);
		if (callbackRequired == true) {
			// If the activity cannot be cast, the exception is swallowed and the button simply
			// dismisses the dialog.
			try {
				_listener = (InfoDialogListener) getActivity();
			} catch (Exception e) {
			}
		}
		// Inflating through a Holo Light theme wrapper styles the custom view to match the Holo
		// Light dialog built below.
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_custom, null);
		
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
		
		txtMessage.setText(message);
		// LinkMovementMethod makes links inside the message text clickable.
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		btnPositive.setText(positiveStr);
		btnNegative.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		// Back and outside touches do nothing, so the only way to close the dialog is the positive
		// button.
		builder.setView(view).setCancelable(false);
		AlertDialog alertDialog =  builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The dialog closes before the listener runs, so the listener sees it already
			// dismissed.
			alertDialog.dismiss();
			if (_listener != null) {
				_listener.onOKAction(actionId);
			}	
			}
		});
		
		return alertDialog;
	}
}
