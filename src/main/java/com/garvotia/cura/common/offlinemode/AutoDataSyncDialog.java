/*
 * Shows a plain dialog whose message is the pending count from the offline upload database. The
 * message is built once in onCreateDialog and rebuilt by updateStatus when the broadcast arrives.
 * The receiver listens only between onStart and onStop.
 */
package com.garvotia.cura.common.offlinemode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUploadEntity;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Status of an offline data upload: how many saved records are still waiting. The count is
 * refreshed each time a record is uploaded (broadcast ACTION_OFFLINERECORDUPLOADED).
 */
public class AutoDataSyncDialog extends DialogFragment {
    public static final String TAG = "AutoDataSyncDialog";

    private AlertDialog mDialog;

    public static AutoDataSyncDialog getInstance() {
        return new AutoDataSyncDialog();
    }

    private final BroadcastReceiver receiverRecordUploaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Offline Updates")
                .setMessage(getStatusText())
                .setPositiveButton(R.string.option_ok, null)
                .create();
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The receiver is not exported, so only broadcasts from within this app reach it; if
            // registration fails, the message stays as it was first shown.
            ContextCompat.registerReceiver(requireContext(), receiverRecordUploaded, new IntentFilter("ACTION_OFFLINERECORDUPLOADED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        try {
            // This pairs with the registration in onStart; an exception, such as when registration
            // had failed, is ignored.
            requireContext().unregisterReceiver(receiverRecordUploaded);
        } catch (Exception ex) {
        }
        super.onStop();
    }

    private void updateStatus() {
        // The check skips updates once the fragment is detached, where getActivity would give the
        // database helper null.
        if (mDialog != null && isAdded())
            mDialog.setMessage(getStatusText());
    }

    private String getStatusText() {
        int pending = 0;
        try {
            // A null list counts as zero pending and gives the "all uploaded" message; a read
            // error gives its own message instead.
            ArrayList<OfflineDataUploadEntity> list = new OfflineDataUpdateSqliteHelper(getActivity()).fetchOnlyPendingParentData();
            if (list != null)
                pending = list.size();
        } catch (Exception ex) {
            return "Unable to read pending offline records.";
        }
        if (pending == 0)
            return "All offline records have been uploaded.";
        return "Uploading offline records. " + pending + " still to upload.";
    }
}
