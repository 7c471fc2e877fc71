/*
 * Builds an alert from the arguments set by newInstance: a title, a message and two button labels,
 * on dialog_custom in a Holo Light theme. The listener is looked up once from the activity when
 * the dialog is created. Each button closes the dialog before reporting with the stored actionId.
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
 * Asks the user to accept or decline the message shown. The answer goes to the hosting activity
 * as a ConfirmationDialogFragment.ConfirmationDialogListener (accept = positive, decline =
 * negative) with the actionId given to newInstance; an activity that is not a listener only gets
 * the dialog closed.
 */
public class AcceptanceDialogFragment extends DialogFragment {

    /**
     * The argument keys must match those read in onCreateDialog. The accept and decline texts are
     * stored under strPositiveText and strNegativeText.
     */
    public static AcceptanceDialogFragment newInstance(String title, String message, String actionId, String strAcceptText, String strDeclineText) {
        AcceptanceDialogFragment fragment = new AcceptanceDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("actionId", actionId);
        args.putString("strPositiveText", strAcceptText);
        args.putString("strNegativeText", strDeclineText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is assumed non-null, so the fragment has to be created through newInstance.
        final String actionId = getArguments().getString("actionId");
        final ConfirmationDialogFragment.ConfirmationDialogListener mListener =
                getActivity() instanceof ConfirmationDialogFragment.ConfirmationDialogListener
                        ? (ConfirmationDialogFragment.ConfirmationDialogListener) getActivity() : null;

        // Inflating through a Holo Light wrapper styles the custom view to match the Holo Light
        // builder below.
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.dialog_custom, null);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);

        txtMessage.setText(getArguments().getString("message"));
        // Lets clickable links in the message respond to taps.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnPositive.setText(getArguments().getString("strPositiveText"));
        btnNegative.setText(getArguments().getString("strNegativeText"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getArguments().getString("title"));
        // The builder's own buttons are not used; btnPositive and btnNegative from dialog_custom
        // take their place.
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not close it, so the two buttons are the way to answer.
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the listener is told if there is one. A decline follows
                // the same order.
                alertDialog.dismiss();
                if (mListener != null) mListener.onPositiveAction(actionId);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mListener != null) mListener.onNegativeAction(actionId);
            }
        });
        return alertDialog;
    }
}
