package com.garvotia.cura.common.rfidcommon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.MobiApplication;

/**
 * Tells the user that an RFID reader (USB or Bluetooth) is connected and ready, and that a tag
 * can now be tapped. Callers set MobiApplication.isRFIDReadyDialogShown when they show it; it is
 * cleared here when the dialog goes away, so the next connection can show it again.
 */
public class RFIDReadyDialog extends DialogFragment {
    public static final String TAG = "RFIDReadyDialog";

    public static RFIDReadyDialog getInstance() {
        return new RFIDReadyDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("RFID Reader")
                .setMessage("RFID reader is connected and ready. Tap an RFID tag on the reader.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MobiApplication.isRFIDReadyDialogShown = false;
    }
}
