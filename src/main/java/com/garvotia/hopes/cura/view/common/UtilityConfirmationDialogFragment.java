/*
 * Shows a confirmation dialog built from a custom layout with a message and two buttons, and tells
 * a listener which button was pressed along with an action id. The factories save the texts in the
 * argument bundle and the listener in a static field. onCreateDialog reads the bundle, fills the
 * layout, and wires each button to dismiss the dialog and then call the listener. The second
 * factory lets a spanned message take the place of the plain one.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.R;

public class UtilityConfirmationDialogFragment extends DialogFragment {
    public UtilityConfirmationDialogFragment() {}

    private static final String TAG = "UtilityConfirmationDialogFragment";

    /**
     * Static, so all instances share it and each newInstance call replaces it. It is not saved in
     * the arguments bundle.
     */
    private static IUtilityConfirmationDialogListener mListener;
  public interface IUtilityConfirmationDialogListener {
        void onUtilityConfirmPositiveAction(String actionId);
        void onUtilityConfirmNegativeAction(String actionId);
    }

    /**
     * actionId is passed back unchanged to both callbacks, so one listener can tell several
     * confirmations apart.
     */
    public static UtilityConfirmationDialogFragment newInstance(String title, String message, String actionId, String strPositiveText, String strNegativeText, IUtilityConfirmationDialogListener listener) {
        UtilityConfirmationDialogFragment frag = new UtilityConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("actionId", actionId);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        mListener = listener;
        frag.setArguments(args);
        return frag;
    }

    public static UtilityConfirmationDialogFragment newInstance(String title, SpannableStringBuilder messagePortion1, String actionId, String strPositiveText, String strNegativeText, IUtilityConfirmationDialogListener listener) {
        // The plain message is stored empty so that onCreateDialog falls through to the formatted
        // text added on the next line.
        UtilityConfirmationDialogFragment frag = newInstance(title, "", actionId, strPositiveText, strNegativeText, listener);
        frag.getArguments().putCharSequence("formattedmessage", messagePortion1);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");
        final String actionId = getArguments().getString("actionId");

        AlertDialog.Builder builder = null;

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

        LayoutInflater li = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_custom, null);

        TextView txtMessage = (TextView) promptsView.findViewById(R.id.txtMessage);
        Button btnPositive = (Button) promptsView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) promptsView.findViewById(R.id.btnNegative);

        txtMessage.setText(message);
        // The formatted message is used only when the plain message is null or empty. It is read
        // as a CharSequence, so any stored spanned text is shown.
        if (CommonFunctions.isNullOrEmpty(message)) {
            try {
                CharSequence msg = getArguments().getCharSequence("formattedmessage");
                txtMessage.setText(msg);
            }
            catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
        // LinkMovementMethod lets link spans in the message respond to taps.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);

        builder = new AlertDialog.Builder(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);

        // The title is used as passed, with no default when it is null.
        builder.setTitle(title);
        // Both the builder and the fragment are made non-cancelable, so the dialog closes only
        // through its buttons.
        builder.setView(promptsView).setCancelable(false);
        setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the callback, so the listener runs while the
                // dialog is already closing.
                alertDialog.dismiss();
                mListener.onUtilityConfirmPositiveAction(actionId);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The negative button reports the same actionId as the positive one, and the
                // callback method tells the two apart.
                mListener.onUtilityConfirmNegativeAction(actionId);
            }
        });

        return alertDialog;
    }

}
