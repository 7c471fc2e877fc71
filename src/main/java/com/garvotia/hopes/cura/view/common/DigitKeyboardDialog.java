/*
 * Shows a numeric keypad in a dialog and reports the typed digits for one field to whatever
 * listener is stored in the static mListener. newInstance packs the field identifier and the
 * secure flag into arguments, onCreate reads them back, and onCreateDialog inflates the keypad,
 * masks the entry when secure, builds the AlertDialog and wires up the keys. Each digit key
 * appends to pin_edit_text and Clear removes the last character. OK sends the text to the
 * listener, and the underlined label hands the field back for the normal keyboard; both close the
 * dialog. The listener must be assigned before a key is pressed, or the result is silently
 * dropped.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.R;

public class DigitKeyboardDialog extends DialogFragment {

    public static final String TAG = DigitKeyboardDialog.class.getSimpleName();
    public static final String EXTRA_FIELDIDENTIFIER = "EXTRA_FIELDIDENTIFIER";
    public static final String EXTRA_ISSECUREVALUE = "EXTRA_ISSECUREVALUE";


    /**
     * Static, so one listener is shared by every instance of this dialog and stays set after the
     * dialog closes; the caller assigns it directly before showing.
     */
    public static IDigitKeyboardDialog mListener = null;

    /**
     * Values go into the arguments Bundle rather than fields so that onCreate can read them back
     * when the framework recreates the fragment.
     */
    public static DigitKeyboardDialog newInstance(String fieldIdentifier, boolean isSecure
    ) {
        DigitKeyboardDialog digitKeyboardFragment = new DigitKeyboardDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_FIELDIDENTIFIER, fieldIdentifier);
        args.putBoolean(EXTRA_ISSECUREVALUE, isSecure);
        digitKeyboardFragment.setArguments(args);

        return digitKeyboardFragment;
    }

    /**
     * Opaque key passed back unchanged in both listener callbacks, so the receiver can tell which
     * field the value belongs to.
     */
    private String mFieldIdentifier;
    private boolean mIsSecureValue;
    /**
     * Null until onCreateDialog runs; closeDialog checks for this.
     */
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        mFieldIdentifier = getArguments().getString(EXTRA_FIELDIDENTIFIER);
        mIsSecureValue = getArguments().getBoolean(EXTRA_ISSECUREVALUE);
    }

    EditText pin_edit_text;
    ImageView close_image_view;
    TextView digit0, digit1,digit2,digit3,digit4,digit5,digit6,digit7,digit8,digit9,digitOk,digitClear, showkeyboard_textview;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.dialog_digitkeyboard, null);

        pin_edit_text = (EditText) promptView.findViewById(R.id.pin_edit_text);
        digit0 = (TextView) promptView.findViewById(R.id.digit0);
        digit1 = (TextView) promptView.findViewById(R.id.digit1);
        digit2 = (TextView) promptView.findViewById(R.id.digit2);
        digit3 = (TextView) promptView.findViewById(R.id.digit3);
        digit4 = (TextView) promptView.findViewById(R.id.digit4);
        digit5 = (TextView) promptView.findViewById(R.id.digit5);
        digit6 = (TextView) promptView.findViewById(R.id.digit6);
        digit7 = (TextView) promptView.findViewById(R.id.digit7);
        digit8 = (TextView) promptView.findViewById(R.id.digit8);
        digit9 = (TextView) promptView.findViewById(R.id.digit9);
        digitOk = (TextView) promptView.findViewById(R.id.digitOk);
        digitClear = (TextView) promptView.findViewById(R.id.digitClear);
        showkeyboard_textview = (TextView) promptView.findViewById(R.id.showkeyboard_textview);
        close_image_view = (ImageView) promptView.findViewById(R.id.close_image_view);

        // Only the display is masked; the text itself, and what OK reports, is still the plain
        // digits.
        if (mIsSecureValue) {
            pin_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                getActivity());
        // setup a dialog window
        alertDialogBuilder.setView(promptView);

        // create an alert dialog
        alertDialog = alertDialogBuilder.create();

        // Both calls read view fields, so they must come after every findViewById above.
        setLabel();
        attachListener();

        return alertDialog;
    }

    private void setLabel() {
        // Wraps the label text in an underline span so it reads like a link.
        SpannableString content = CommonUIFunctions.getUnderlineSpannableString(this.getString(R.string.label_showkeyboard));;
        showkeyboard_textview.setText(content);
    }

    private void attachListener() {
        // All ten digit keys share one listener, which works out the digit from the key that was
        // tapped rather than from which field fired.
        digit0.setOnClickListener(listenerPinClicked);
        digit1.setOnClickListener(listenerPinClicked);
        digit2.setOnClickListener(listenerPinClicked);
        digit3.setOnClickListener(listenerPinClicked);
        digit4.setOnClickListener(listenerPinClicked);
        digit5.setOnClickListener(listenerPinClicked);
        digit6.setOnClickListener(listenerPinClicked);
        digit7.setOnClickListener(listenerPinClicked);
        digit8.setOnClickListener(listenerPinClicked);
        digit9.setOnClickListener(listenerPinClicked);

        digitOk.setOnClickListener(listenerOkClicked);
        digitClear.setOnClickListener(listenerClearClicked);

        showkeyboard_textview.setOnClickListener(listenerShowKeyboard);

        close_image_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        
    }

    View.OnClickListener listenerOkClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no listener set, OK still closes the dialog but the entered value is lost.
            if(mListener != null)
                mListener.DigitKeyboardEnteredValue(mFieldIdentifier, CommonFunctions.getEditTextValue(pin_edit_text));

            // Dismissal comes after the callback, so the listener sees the value while the dialog
            // is still showing.
            closeDialog();
        }
    };

    View.OnClickListener listenerClearClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String entval = CommonFunctions.getEditTextValue(pin_edit_text);
            // Works like backspace: "123" becomes "12", and an empty entry is written back
            // unchanged.
            if(entval.length() > 0)
                entval = entval.substring(0, entval.length() - 1);
            pin_edit_text.setText(entval);
        }
    };

    View.OnClickListener listenerShowKeyboard = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Here the dialog is closed before the listener is told, so the normal keyboard opens
            // with the keypad already gone.
            closeDialog();
            if(mListener != null)
                mListener.DigitKeyboardShowNormalKeyboard(mFieldIdentifier);
        }
    };

    View.OnClickListener listenerPinClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Guards the cast below in case this listener is ever attached to a view that is not a
            // TextView.
            if(!(v instanceof TextView))
                return;

            TextView textView = (TextView) v;

            // The digit comes from the tapped key's own text through getTextViewIntValue, so the
            // layout labels decide what is typed.
            int dgt = CommonFunctions.getTextViewIntValue(textView);

            String entval = CommonFunctions.getEditTextValue(pin_edit_text);
            // Appends at the end, whatever the caret position is; for example, "12" followed by a
            // tap on 7 gives "127".
            entval += CommonFunctions.convertToString(dgt);

            pin_edit_text.setText(entval);

        }
    };

    /**
     * Safe to call before the dialog exists, in which case it does nothing.
     */
    private void closeDialog() {
        if(alertDialog != null)
            alertDialog.dismiss();
    }


    /**
     * Contract for the caller. It receives either the final digits or a request to switch to the
     * system keyboard, and both carry the field identifier.
     */
    public interface IDigitKeyboardDialog {
        void DigitKeyboardEnteredValue(String fieldIdentifier, String enteredValue);
        void DigitKeyboardShowNormalKeyboard(String fieldIdentifier);
    }
}
