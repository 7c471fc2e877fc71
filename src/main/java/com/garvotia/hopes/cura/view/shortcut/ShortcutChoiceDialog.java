/*
 * Builds a titled alert dialog that lists the entries of a string array resource as tappable
 * items. The nested interface declares a callback for choosing a task and one for cancelling.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

public class ShortcutChoiceDialog extends DialogFragment {
    public static String TAG= "ShortcutChoiceDialog";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Task")
                .setItems(R.array.array_shortcuts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        // The builder's dialog is returned to DialogFragment, which shows and dismisses it as part
        // of the fragment's lifecycle.
        return builder.create();
    }
    public interface ShortcutChoiceDialogListener {
        public void onTaskSelection(String checkingCriteria);
        public void onCancelShortcutDialog();
    }
}
