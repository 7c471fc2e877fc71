/*
 * Shows a modal acknowledgement dialog whose text comes from the fragment arguments and whose
 * positive button stays disabled until a checkbox is ticked. newInstance stores the arguments, and
 * onCreateDialog reads them back, inflates the layout and wires the buttons to the host activity,
 * which must implement Dialog_AcknowledgementListener. When canCancel is false the negative button
 * is hidden, and Back finishes the host activity instead of closing the dialog.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Dialog_Acknowledgement extends DialogFragment {
    /**
     * Overwritten from the arguments in onCreateDialog; false is used when the argument is absent.
     */
    public boolean canCancel = false;

    public interface Dialog_AcknowledgementListener {
        void onAcknowledgementDialogPositiveDone();
        void onAcknowledgementDialogNegativeDone();
    }
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
    public static final String TAG = "Dialog_Acknowledgement";
    public String callingFragmentTag = "";
    public String content = "";
    /**
     * Arguments travel in a Bundle so they survive fragment re-creation, and onCreateDialog reads
     * them back from there.
     */
    public static Dialog_Acknowledgement newInstance(String callingFragmentTag, String content, boolean canCancel) {
        Dialog_Acknowledgement f = new Dialog_Acknowledgement();

        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("content", content);
        args.putBoolean("canCancel", canCancel);
        f.setArguments(args);

        return f;
    }

    TextView txtAcknowledgementDetail = null;
    Button positiveButton = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        callingFragmentTag = getArguments().getString("callingFragmentTag");
        content = getArguments().getString("content");
        canCancel = getArguments().getBoolean("canCancel", false);

        // The cast throws ClassCastException if the host activity does not implement the listener.
        final Dialog_AcknowledgementListener mListener = ((Dialog_AcknowledgementListener) getActivity());

        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local View shadows the content field, which is why the text below is read from
        // this.content.
        View content = factory.inflate(R.layout.dialog_generalacknowledgement, null);

        positiveButton = (Button) content.findViewById(R.id.btnPositive);
        Button negativeButton = (Button) content.findViewById(R.id.btnNegative);
        positiveButton.setEnabled(false);

        if (!canCancel) {
            negativeButton.setVisibility(View.GONE);
        }


        txtAcknowledgementDetail = (TextView) content.findViewById(R.id.txtAcknowledgementDetail);
        txtAcknowledgementDetail.setText(this.content);

        final CheckBox chkAcknowledgement = (CheckBox) content.findViewById(R.id.chkAcknowledgement);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Acknowledgement");

        // The dialog is not cancelable and ignores outside touches, so it closes only through its
        // buttons or the Back handling below.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(content).setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        if (!canCancel) {

            alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Acts only on key-up, so one Back press finishes the host once. Returning
                    // false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().finish();
                    }
                    return false;
                }
            });
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks the box again even though the button is enabled only while the box is
                // ticked.
                if (chkAcknowledgement.isChecked()) {
                    if(mListener!=null)
                    {
                        mListener.onAcknowledgementDialogPositiveDone();
                    }
                    alertDialog.dismiss();

                } else {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"","Please select the acknowledgement checkbox and try again.", "OK", "OK");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(mListener!=null)
                {
                    mListener.onAcknowledgementDialogNegativeDone();
                }
                alertDialog.dismiss();
            }
        });


        // Keeps the positive button's enabled state equal to the checkbox state.
        chkAcknowledgement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chkAcknowledgement.isChecked()) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }

            }
        });

        return alertDialog;
    }
}
