/*
 * Shows a dismissable information dialog built from the dialog_muac_info layout. The back key, a
 * touch outside the dialog or its OK button closes it, and show registers it under the class TAG.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.R;

public class MustNutritionalScreeningMUACInfoDialog extends DialogFragment {
    public static final String TAG = "MustNutritionalScreeningMUACInfoDialog";

    public static MustNutritionalScreeningMUACInfoDialog getInstance()
    {
        MustNutritionalScreeningMUACInfoDialog result = new MustNutritionalScreeningMUACInfoDialog();
        return result;
    }   // End getInstance

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }   // End onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = generateCustomLayout(inflater);
        return result;
    }   // End onCreateView

    /**
     * Wraps DialogFragment.show with the fixed TAG, so callers pass only a fragment manager.
     */
    public void show(FragmentManager manager)
    {
        super.show(manager, TAG);
    }   // End show

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);

        result.setCancelable(true);
        result.setCanceledOnTouchOutside(true);
        return result;
    }   // End onCreateDialog

    View generateCustomLayout(LayoutInflater inflater)
    {
        // Inflated without a parent because the dialog supplies its own window.
        View result = inflater.inflate(R.layout.dialog_muac_info, null);
        // The layout must contain a view with id ok, since findViewById's result is used directly;
        // a click on it dismisses the dialog.
        result.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }   // End onClick
        });

        return result;
    }   // End generateCustomLayout

}
