/*
 * Dialog fragment whose factory stores a title, a purpose, string items and button texts in its
 * arguments. onCreateDialog reads these back and builds an AlertDialog with a positive and a
 * negative button.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class SingleChoiceDialogFragment extends DialogFragment {
    public SingleChoiceDialogFragment() {}

    String mSelectedItem;

    private static final String TAG = "SinglechoiceDialogFragment";

    /**
     * Callback that carries the chosen string. The hosting activity is cast to this type.
     */
    public interface SinglechoiceDialogListener {
        void onPositiveAction(String selectedValue);
    }

    /**
     * Title, purpose, listItems and the button texts are put in the bundle.
     */
    public static SingleChoiceDialogFragment newInstance(String title, ArrayList<String> listItems, int purpose, String strPositiveText, String strNegativeText) {
        SingleChoiceDialogFragment frag = new SingleChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("purpose", purpose);
        args.putStringArrayList("listItems", listItems);
        args.putString("positiveText", strPositiveText);
        args.putString("negativeText", strNegativeText);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity must implement SinglechoiceDialogListener, or this cast throws
        // ClassCastException.
        final SinglechoiceDialogListener mListener =  (SinglechoiceDialogListener) getActivity();

        String title = getArguments().getString("title");
        int purpose = getArguments().getInt("purpose");
        ArrayList<String> listItems = getArguments().getStringArrayList("listItems");
        String strPositiveText = getArguments().getString("positiveText");
        String strNegativeText = getArguments().getString("negativeText");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null click listener, AlertDialog still dismisses the dialog when the button is
        // pressed.
        builder.setPositiveButton(strPositiveText, null);
        builder.setNegativeButton(strNegativeText, null);
        return builder.create();
    }

}
