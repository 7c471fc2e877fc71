/*
 * Builds a ProgressDialog from a message that newInstance stores in the fragment arguments, and
 * picks the bar style from that message.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {}

    public static ProgressDialogFragment newInstance(String message){
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String ProgressMsg = CommonFunctions.convertToString(getArguments().getString("message"));
        ProgressDialog progressDialog;
        progressDialog = new  ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        // An empty message or exactly "Loading" gives an indeterminate spinner, and any other text
        // gives the horizontal bar style.
        if(CommonFunctions.isNullOrEmpty(ProgressMsg))
        {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        else {
            if(ProgressMsg.equals("Loading")) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }else {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
        }
        progressDialog.setMessage(ProgressMsg);
        // Touching outside does not close the dialog; the back key is not blocked here because
        // setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
