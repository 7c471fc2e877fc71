/*
 * Shows a non-cancelable confirmation dialog whose title, message and two button labels come from
 * arguments packed by newInstance. onCreateDialog reads those arguments back, inflates a custom
 * layout inside an AlertDialog, and wires each button to close the dialog. Each button then calls
 * the host activity, which must implement ConfirmationDialogListener, passing the caller's
 * actionId so one activity can tell several confirmations apart.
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

public class ConfirmationDialogFragment extends DialogFragment {
    private static final String TAG = "ConfirmationDialogFragment";


    /**
     * The Bundle keys here must match the ones onCreateDialog reads, and because they are fragment
     * arguments the dialog can be rebuilt with the same texts after re-creation.
     */
    public static ConfirmationDialogFragment newInstance(String title, String message, String actionId, String strPositiveText, String strNegativeText) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("actionId", actionId);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");
        String actionId = getArguments().getString("actionId");

        // The cast throws ClassCastException if the host activity does not implement
        // ConfirmationDialogListener.
        final ConfirmationDialogListener mListener = (ConfirmationDialogListener) getActivity();
        // Inflating through a Holo Light themed context gives the custom views the same theme as
        // the Holo Light AlertDialog built below.
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = factory.inflate(R.layout.dialog_custom, null);

        final TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        final Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);

        txtMessage.setText(message);
        // Lets links in the message text respond to taps.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);

        // Both the builder and the fragment are marked non-cancelable, so the two buttons are the
        // intended way to end the dialog.
        builder.setView(dialogView).setCancelable(false);
        setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the actionId given to newInstance is
                // handed back so the listener knows which confirmation was accepted.
                alertDialog.dismiss();
                mListener.onPositiveAction(actionId);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative path mirrors the positive one, reporting the same actionId through
                // onNegativeAction.
                alertDialog.dismiss();
                mListener.onNegativeAction(actionId);
            }
        });
        return alertDialog;
    }



    public interface ConfirmationDialogListener{
        void onPositiveAction(String actionId);
        void onNegativeAction(String actionId);
    }
}
