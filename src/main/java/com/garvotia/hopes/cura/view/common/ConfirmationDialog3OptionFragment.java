/*
 * Shows a non-cancelable dialog with three custom buttons and reports the press to the hosting
 * activity. newInstance stores the title, message, actionId and three button labels in the
 * arguments bundle. onCreateDialog reads them back, casts the activity to the listener and wires
 * each button to dismiss the dialog and call its own callback. The actionId lets one activity tell
 * apart several confirmations it may show.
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

/**
 * Modal three-button confirmation, e.g. "Leave this page" / "Stay on this page" / "Save" when
 * unsaved changes would be lost. The hosting activity must implement ConfirmationDialogListener;
 * the actionId given to newInstance comes back in the callback of the button pressed.
 */
public class ConfirmationDialog3OptionFragment extends DialogFragment {

    /**
     * Implemented by the host activity; exactly one of the three methods runs per dialog, with the
     * actionId given to newInstance.
     */
    public interface ConfirmationDialogListener {
        void onPositiveAction(String actionId);

        void onNegativeAction(String actionId);

        void onNeturalAction(String actionId);
    }

    /**
     * All values go into the arguments bundle, so a recreated fragment shows the same texts and
     * returns the same actionId.
     */
    public static ConfirmationDialog3OptionFragment newInstance(String title, String message, String actionId,
                                                                String strPositiveText, String strNegativeText, String strNeutralText) {
        ConfirmationDialog3OptionFragment fragment = new ConfirmationDialog3OptionFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("actionId", actionId);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        args.putString("strNeutralText", strNeutralText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so all three click handlers report the same identifier.
        final String actionId = getArguments().getString("actionId");

        // Throws ClassCastException when the activity does not implement the interface. Because it
        // is read on every onCreateDialog, a recreated dialog calls back into the current
        // activity.
        final ConfirmationDialogListener mListener = (ConfirmationDialogListener) getActivity();
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.dialog_custom_3option, null);

        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
        Button btnNeutral = (Button) dialogView.findViewById(R.id.btnNeutral);

        txtMessage.setText(getArguments().getString("message"));
        // Lets links in the message respond to taps when the message carries link spans.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnPositive.setText(getArguments().getString("strPositiveText"));
        btnNegative.setText(getArguments().getString("strNegativeText"));
        btnNeutral.setText(getArguments().getString("strNeutralText"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getArguments().getString("title"));
        builder.setView(dialogView).setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog, so it is cleared here as
        // well as on the builder; Back then does not close the dialog and one of the buttons must
        // be pressed.
        setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // A touch outside the dialog does not close it either.
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first and then calls its callback, so the host tells the
                // buttons apart only by which callback runs.
                alertDialog.dismiss();
                mListener.onPositiveAction(actionId);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mListener.onNegativeAction(actionId);
            }
        });
        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mListener.onNeturalAction(actionId);
            }
        });
        return alertDialog;
    }
}
