/*
 * Shows a modal dialog with a caption, a single text box and two buttons, and hands the trimmed
 * text to the hosting activity when the positive button is pressed. newInstance stores all inputs
 * as arguments, and onCreateDialog reads them back, casts the activity to EditViewDialogListener,
 * and builds a non-cancelable AlertDialog. A TextWatcher limits the box to 100 characters by
 * cutting the overflow just before the caret. The static isLaunched flag is set true in
 * newInstance and cleared by either button, so callers can query through getLaunchStatus whether
 * one of these dialogs is open.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

public class EditViewDialogFragment extends DialogFragment {
    EditText edtText;
    EditViewDialogListener mListener;
    public interface EditViewDialogListener {

        public void onShowMessage(String title, String message);

        public void onDoneInput(String inputText);
    }

    /**
     * Static flags are shared by every instance. isNewState is only read and written through its
     * accessors and is not used inside this class.
     */
    static boolean isLaunched = false;
    static boolean isNewState=false;

    public static boolean getLaunchStatus() {
        return isLaunched;
    }

    public static void setLaunchStatus(boolean v) {
        isLaunched = v;
    }

    public static boolean getNewState() {
        return isNewState;
    }

    public static void setNewState(boolean v) {
        isNewState = v;
    }

    public static EditViewDialogFragment newInstance(String title, String message, String txtEdit, int purpose, String strPositiveText, String strNegativeText) {
        // The flag is raised as soon as an instance is created, before the dialog is actually
        // shown.
        isLaunched = true;
        EditViewDialogFragment frag = new EditViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("txtEdit", txtEdit);
        args.putInt("purpose", purpose);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String txtEdit = getArguments().getString("txtEdit");
        getArguments().getInt("purpose");

        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");

        // The hosting activity must implement EditViewDialogListener, or this cast throws
        // ClassCastException.
        mListener = (EditViewDialogListener) getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom, null);

        TextView txtEditCaption=(TextView)view.findViewById(R.id.txtEditCaption);
        TextView txtMessage=(TextView)view.findViewById(R.id.txtMessage);

        edtText = (EditText) view.findViewById(R.id.edtBox);
        edtText.setText(txtEdit);
        edtText.addTextChangedListener(edtRuleNameLengthWatcher);
        // Selects the whole starting text, so the first keystroke replaces it.
        edtText.setSelection(0, edtText.getText()
                .toString().length());

        txtMessage.setVisibility(View.GONE);
        edtText.setVisibility(View.VISIBLE);
        txtEditCaption.setVisibility(View.VISIBLE);

        final Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

        txtEditCaption.setText(message);
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        alertDialogBuilder.setTitle(title);

        // Along with setCanceledOnTouchOutside(false), the back key and outside taps cannot close
        // the dialog; only the two buttons can, and those are what reset isLaunched.
        alertDialogBuilder
                .setView(view)
                .setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edtText);
                alertDialog.dismiss();
                // The flag is cleared before the callback, so a listener that checks
                // getLaunchStatus already sees the dialog as closed.
                isLaunched = false;
                // Trimmed here, so leading and trailing spaces never reach the activity.
                mListener.onDoneInput(edtText.getText().toString().trim());
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edtText);
                alertDialog.dismiss();
                isLaunched = false;
            }
        });

        return alertDialog;
    }

    // Keeps the input at no more than 100 characters
    TextWatcher edtRuleNameLengthWatcher = new TextWatcher() {

        // Holds the latest text reported by onTextChanged, which afterTextChanged measures.
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;
        private boolean isEdit = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The caret is read after the change, when it sits just past the inserted text.
            selectionStart = edtText.getSelectionStart();
            selectionEnd = edtText.getSelectionEnd();

            // This removes the characters over the limit just before the caret. For example, typing a 101st
            // character with the caret at 101 deletes range 100–101, leaving 100 characters.
            if (temp.length() > 100) {
                int excess = temp.length() - 100;
                // Clamped at 0 so the range stays valid. For example, pasting 10 characters into
                // 95 with the caret ending at 105 gives excess 5 and deletes 100–105, the last
                // five pasted characters.
                int deleteStart = Math.max(0, selectionStart - excess);
                s.delete(deleteStart, deleteStart + excess);
                int tempSelection = deleteStart;
                // Replacing the text fires this watcher again, but the length is then at most 100,
                // so nothing more is deleted.
                edtText.setText(s);
                // The caret is restored to where the deletion started, because setText moves it.
                edtText.setSelection(tempSelection);
            }
        }
    };

    public void hideKeyboard(View view) {
        // Uses the view's window token, so the view must still be attached when this is called.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
