/*
 * Shows a non-cancellable-by-outside-touch text entry dialog capped at 100 characters, without a
 * repositioning item, and returns the trimmed text to the hosting activity. newInstance creates
 * and returns an EditViewDialogFragment with the texts in its arguments and raises this class's
 * static launch flag. When an instance of this class itself is shown, onCreateDialog reads the
 * same argument keys, takes the activity as its listener and wires the buttons. Both buttons hide
 * the keyboard, dismiss the dialog and clear the launch flag, and the positive one then passes on
 * the trimmed text.
 */
package com.garvotia.hopes.cura.view.Repositioning;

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
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;

public class EditViewDialogReposition extends DialogFragment {

    /**
     * Static, so it is shared by every instance. newInstance sets it true and only the button
     * handlers set it false.
     */
    static boolean isLaunched = false;
    static boolean isNewState=false;
    public static boolean getLaunchStatus()
    {
        return isLaunched;
    }
    public static void setLaunchStatus(boolean setFlag)
    {
        isLaunched=setFlag;
    }
    /**
     * Get the new State
     */
    public static boolean getNewState() {
        return isNewState;
    }

    public static void setNewState(boolean newState) {
        isNewState = newState;
    }


    /**
     * Typed with EditViewDialogFragment's listener interface and filled from the hosting activity
     * in onCreateDialog.
     */
    EditViewDialogFragment.EditViewDialogListener mListener;

    public interface EditViewDialogListener {
        void onDoneInput(String inputText);
        void onShowMessage(String title, String message);
    }

    EditText edtText;

    /**
     * The returned object is an EditViewDialogFragment, so when it is shown, that class's own
     * dialog code runs. This method only fills its arguments and sets this class's launch flag.
     */
    public static EditViewDialogFragment newInstance(String title, String message,String txtEdit,
                                                     int purpose, String strPositiveText, String strNegativeText  ) {
        isLaunched=true;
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
        String message=getArguments().getString("message");
        String txtEdit=getArguments().getString("txtEdit");
        getArguments().getInt("purpose");
        String strPositiveText=getArguments().getString("strPositiveText");
        String strNegativeText=getArguments().getString("strNegativeText");

        // The hosting activity must implement EditViewDialogFragment.EditViewDialogListener, or
        // this cast throws ClassCastException.
        mListener = (EditViewDialogFragment.EditViewDialogListener) getActivity();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertDialoglayout = inflater.inflate(R.layout.dialog_custom, null);
        TextView txtEditCaption=(TextView) alertDialoglayout.findViewById(R.id.txtEditCaption);
        TextView txtMessage=(TextView) alertDialoglayout.findViewById(R.id.txtMessage);
        edtText = (EditText) alertDialoglayout.findViewById(R.id.edtBox);
        edtText.setText(txtEdit);
        // Attached after the preset text is set, so the cap applies from the first edit on.
        // Selecting all of the preset lets typing replace it.
        edtText.addTextChangedListener(edtRuleNameLengthWatcher);
        edtText.setSelection(0, edtText.getText().toString().length());
        edtText.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.GONE);
        txtEditCaption.setVisibility(View.VISIBLE);

        Button btnPositive = (Button) alertDialoglayout.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) alertDialoglayout.findViewById(R.id.btnNegative);
        // The message argument is shown as the caption, since the separate message view is hidden
        // above.
        txtEditCaption.setText(message);
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);




        final AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_builder.setTitle(title);
        dialog_builder.setView(alertDialoglayout).setCancelable(false);
        final AlertDialog alertDialog = dialog_builder.create();
        // Taps outside the dialog do not close it, so a button press is needed to clear the launch
        // flag.
        alertDialog.setCanceledOnTouchOutside(false);


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done before dismissal, while the edit box still belongs to the showing window.
                hideKeyboard(edtText);

                // Return input text to activity
                alertDialog.dismiss();
                isLaunched = false;
                // The text is trimmed at both ends before the activity receives it.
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


    /**
     * Caps the text at 100 characters by deleting the characters over the limit just before the
     * caret, then placing the caret where the deletion started.
     */
    TextWatcher edtRuleNameLengthWatcher=new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;
        private boolean isEdit = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { temp = s; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable view) {
            selectionStart = edtText.getSelectionStart();
            selectionEnd = edtText.getSelectionEnd();
            // Example: a preset of 150 characters and one typed character with the caret at 11
            // give an excess of 51. Since 11 minus 51 is below zero, deleteStart is 0, the first
            // 51 characters are removed and the caret goes to 0. Nested calls from delete and
            // setText see 100 characters and change nothing.
            if (temp.length() > 100) {
                int excess = temp.length() - 100;
                int deleteStart = Math.max(0, selectionStart - excess);
                view.delete(deleteStart, deleteStart + excess);
                int tempSelection = deleteStart;
                edtText.setText(view);
                edtText.setSelection(tempSelection);
            }
        }
    };

    /**
     * To hide keyboard
     */
    public void hideKeyboard(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) v.getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without extra conditions, using the window of the view passed
        // in.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


}
