/*
 * Shows a non-cancellable text entry dialog for one repositioning item. The dialog is prefilled
 * with the given text and capped at 100 characters. When the positive button is pressed, it hands
 * the trimmed text and the item to a static listener. newInstance packs the texts, the purpose and
 * the item into the fragment arguments and raises a static launch flag. onCreateDialog reads them
 * back, builds the custom layout into an AlertDialog and wires both buttons. Either button hides
 * the keyboard, dismisses the dialog and clears the launch flag.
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
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;

public class CancelRepositionDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance and read through getLaunchStatus. newInstance sets
     * it true and only the two button handlers set it back to false.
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

    RequestBedSoreTurning.DataContractRepositioningItems item;
    /**
     * Static, so one listener serves every instance. It must be set before the positive button is
     * pressed, because that handler calls it without a null check.
     */
    static RepositionEditViewDialogListener mListener;

    public interface RepositionEditViewDialogListener {
        void onDoneInput(String inputText,RequestBedSoreTurning.DataContractRepositioningItems item);
        void onShowMessage(String title, String message);
    }

    EditText edtText;

    /**
     * Everything the dialog needs goes into the arguments bundle, so it comes back with the
     * fragment when the framework recreates it.
     */
    public static CancelRepositionDialog newInstance(String title, String message,String txtEdit, RequestBedSoreTurning.DataContractRepositioningItems resItem,
                                                     int purpose, String strPositiveText, String strNegativeText  ) {
        isLaunched=true;
        CancelRepositionDialog frag = new CancelRepositionDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("txtEdit", txtEdit);
        args.putInt("purpose", purpose);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        args.putSerializable("item", resItem);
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
        // Kept in a field so the positive button handler can pass the same item back to the
        // listener.
        item =(RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable("item");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertDialoglayout = inflater.inflate(R.layout.dialog_custom, null);
        TextView txtEditCaption=(TextView) alertDialoglayout.findViewById(R.id.txtEditCaption);
        TextView txtMessage=(TextView) alertDialoglayout.findViewById(R.id.txtMessage);
        edtText = (EditText) alertDialoglayout.findViewById(R.id.edtBox);
        // The watcher is attached after the preset text is written, so a preset longer than 100
        // characters stays whole until the first edit. Selecting the whole preset lets the first
        // keystroke replace it.
        edtText.setText(txtEdit);
        edtText.addTextChangedListener(edtRuleNameLengthWatcher);
        edtText.setSelection(0, edtText.getText().toString().length());
        edtText.setVisibility(View.VISIBLE);
        // The message argument becomes the caption beside the edit box, so the plain message view
        // is hidden.
        txtMessage.setVisibility(View.GONE);
        txtEditCaption.setVisibility(View.VISIBLE);

        Button btnPositive = (Button) alertDialoglayout.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) alertDialoglayout.findViewById(R.id.btnNegative);
        txtEditCaption.setText(message);
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);




        final AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_builder.setTitle(title);
        dialog_builder.setView(alertDialoglayout).setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog it shows, so this call, not
        // the builder's, is what blocks the back key.
        setCancelable(false);
        final AlertDialog alertDialog = dialog_builder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard first, while the edit box is still attached to the showing
                // dialog window.
                hideKeyboard(edtText);

                // Return input text to the listener
                alertDialog.dismiss();
                isLaunched = false;
                // Runs after dismissal with whitespace trimmed from both ends, so an entry of only
                // spaces arrives as an empty string.
                mListener.onDoneInput(edtText.getText().toString().trim(), item);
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
     * caret, the ones just typed or pasted. The caret is then placed where the deletion started.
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
            // Example: the text holds 100 characters and 5 are pasted, leaving the caret at 55.
            // excess is 5 and deleteStart is 50, so characters 50 to 54 are removed and the caret
            // returns to 50. With the caret at 3, Math.max clamps the start to 0. The delete and
            // setText calls re-enter this watcher, but by then the text is 100 characters long, so
            // the nested call changes nothing.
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
        // The window token comes from the passed view, so the keyboard is hidden for the window
        // that view belongs to.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


}
