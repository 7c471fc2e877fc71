/*
 * Shows a dialog with an editable text field prefilled with the given message, plus custom
 * positive and negative buttons. The positive button sends the edited text and the caller tag to
 * the hosting activity. The negative button sends only the tag. The host activity must implement
 * IAddToDashboardDialogListener, because onCreateDialog casts it to that type. The tag and message
 * are kept only in fields, not in the fragment's arguments.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

public class AddToDashboardDialog extends DialogFragment {
	private static final String TAG = AddToDashboardDialog.class.getSimpleName();

	public interface IAddToDashboardDialogListener {
		void onSetActionAddToDashboard(String message, String callerTag);

		void onCancelActionAddToDashboard(String callerTag);
	}

	String callerTag = "";
	String message = "";

	public AddToDashboardDialog(String callerTag, String message) {
		this.callerTag = callerTag;
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// If the activity does not implement the listener interface, this cast throws
		// ClassCastException while the dialog is being created.
		final IAddToDashboardDialogListener mListener = (IAddToDashboardDialogListener) getActivity();

		// Inflating through a Holo Light wrapper makes the custom layout take that theme, matching
		// the builder's theme below.
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),  android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater)  ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_addtodashboard, null);

        final Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
        final EditText etDescription = (EditText) dialogView.findViewById(R.id.editText1);
        etDescription.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Add To Dashboard");

		builder.setView(dialogView).setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		// Dismissal is meant to come from the two buttons, which both dismiss before calling back.
		alertDialog.setCanceledOnTouchOutside(false);

		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();

				// This finds the same field as etDescription, so the result is whatever the user
				// typed over the prefilled message.
				EditText editText = (EditText) alertDialog.findViewById(R.id.editText1);
				// The caller tag lets one activity tell apart several uses of this dialog.
				mListener.onSetActionAddToDashboard(editText.getText().toString(), callerTag);

			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				mListener.onCancelActionAddToDashboard(callerTag);
			}
		});

		return alertDialog;
	}
}
