/*
 * Builds an informational dialog from a custom layout, taking its title, message and button text
 * from the arguments bundle that newInstance fills. onCreateDialog reads the bundle back, hides
 * the layout's second button and makes the first one dismiss the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

/**
 * "This module is coming soon" notice: the message and one button that closes it. Nothing is
 * reported back.
 */
public class CommingSoonDialogFragment extends DialogFragment {

    /**
     * detailMessage is kept with the arguments but not shown; the callers pass the message again
     * or "" there.
     */
    public static CommingSoonDialogFragment newInstance(String title, String message, String detailMessage, String strButtonText) {
        // The values go into the arguments bundle rather than fields, so the fragment can rebuild
        // the same dialog after it is recreated.
        CommingSoonDialogFragment fragment = new CommingSoonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("detailMessage", detailMessage);
        args.putString("strButtonText", strButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating through a Holo Light themed wrapper gives the custom view the same theme as
        // the dialog around it.
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed because the AlertDialog supplies the container through setView.
        View dialogView = factory.inflate(R.layout.dialog_custom, null);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);

        txtMessage.setText(getArguments().getString("message"));
        btnPositive.setText(getArguments().getString("strButtonText"));
        // The shared layout has two buttons; the negative one is hidden so that only the closing
        // button remains.
        btnNegative.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getArguments().getString("title"));
        builder.setView(dialogView);
        // The dialog is created first so the button's listener can refer to it and dismiss it.
        final AlertDialog alertDialog = builder.create();
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }
}
