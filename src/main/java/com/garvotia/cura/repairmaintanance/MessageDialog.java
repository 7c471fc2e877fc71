/*
 * Shows a modal dialog with a free-text message box and two buttons, and hands the typed text to
 * the hosting activity together with the caller tag and record id it was created with. Those two
 * values travel in the fragment's arguments bundle and are read back when the dialog is built, so
 * they survive the fragment being re-created.
 */
package com.garvotia.cura.repairmaintanance;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

public class MessageDialog extends DialogFragment {
    public static final String TAG = "RepairActionDefferedDialogFragment";
    String callerTag;
    String recordId;

    /**
     * Needed by the framework, which re-creates fragments through an empty constructor; the
     * arguments bundle then restores both values.
     */
    public MessageDialog() {
    }

    public MessageDialog(String callerTag, String recordId) {
        Bundle args = new Bundle();
        args.putString("callerTag", callerTag);
        args.putString("recordId", recordId);
        setArguments(args);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callerTag = getArguments().getString("callerTag");
        recordId = getArguments().getString("recordId");
        // The host activity must implement the listener, otherwise this cast throws
        // ClassCastException.
        final IMessageDialogFragmentListener mListener = ((IMessageDialogFragmentListener) getActivity());

        // Inflating through a Holo Light theme wrapper gives the custom layout that theme
        // regardless of the activity's theme.
        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View m_view = inflater.inflate(R.layout.dialog_message, null);

        final Button btnPositive = (Button) m_view.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) m_view.findViewById(R.id.btnNegative);

        final EditText edtMessage = (EditText)m_view.findViewById(R.id.edtMessage);

        AlertDialog.Builder m_Dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        m_Dialog.setTitle("");

        m_Dialog.setView(m_view).setCancelable(false);

        final AlertDialog alertDialog = m_Dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewOk) {
                String message = CommonFunctions.getEditTextValue(edtMessage);


                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog without this one still showing.
                alertDialog.dismiss();

                mListener.onMessageActionDone(callerTag, message, recordId);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewOk) {
                // Cancel closes the dialog without calling the listener, so the host gets no
                // callback at all.
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    public interface IMessageDialogFragmentListener {
        public void onMessageActionDone(String callerTag, String message, String recordId);

    }

}
