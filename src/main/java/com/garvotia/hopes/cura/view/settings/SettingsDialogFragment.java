package com.garvotia.hopes.cura.view.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.cura.services.AsyncDownloadBulkData_ResidentData;
import com.garvotia.cura.services.BulkPullWebServiceData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * The options menu's Settings: switches for the speaker (text to speech), general notifications,
 * the RFID feature, screenshots and the error log, and the offline download. "Download for
 * offline use" opens OfflineOptionsFragment; when the user confirms there, that dialog hands the
 * chosen residents back here (selectedPatientsForDownload, showDownloadProgress) and calls
 * bulkSyncNow, which starts the bulk download service. Progress comes back by broadcast.
 */
public class SettingsDialogFragment extends DialogFragment {
    public static final String TAG = "SettingsDialogFragment";
    private static final String ARG_REF_REQ = "ARG_REF_REQ";
    private static final String KEY_SPEAKER_ENABLE_STATUS = "SPEAKER_ENABLE_STATUS";

    /**
     * Residents chosen in OfflineOptionsFragment for the next download.
     */
    public ArrayList<PatientProfile> selectedPatientsForDownload;

    private ProgressBar progressDownload;
    private TextView lblDownloadStatus;
    private Button btnOfflineDownload;

    public static SettingsDialogFragment newInstance(int refReq) {
        SettingsDialogFragment fragment = new SettingsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REF_REQ, refReq);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();
        int pad = dp(16);

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        addSwitch(layout, "Speaker", AppUtils.isSpeakEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new KeyValueSQLiteHelper(MobiApplication.getAppContext()).saveData(KEY_SPEAKER_ENABLE_STATUS, isChecked ? "true" : "false");
            }
        });
        addSwitch(layout, "Notifications", SharedPreferenceUtils.isEnableGeneralNotification(ctx), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setEnableGeneralNotification(isChecked);
            }
        });
        addSwitch(layout, "RFID", SharedPreferenceUtils.isQuickCheckIn(ctx), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setQuickCheckIn(isChecked);
            }
        });
        // The two flags below are also held in MobiApplication, which reads them at start.
        addSwitch(layout, "Allow screenshots", SharedPreferenceUtils.isEnableScreenShot(ctx), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setEnableScreenShot(isChecked);
                MobiApplication.isEnableScreenShot = isChecked;
            }
        });
        addSwitch(layout, "Error log", SharedPreferenceUtils.isEnableErrorLog(ctx), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setEnableErrorLog(isChecked);
                MobiApplication.isEnableErrorLog = isChecked;
            }
        });

        btnOfflineDownload = new Button(ctx);
        btnOfflineDownload.setText("Download for offline use");
        btnOfflineDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown in the same fragment manager, where OfflineOptionsFragment looks for this
                // dialog when the user confirms the selection.
                OfflineOptionsFragment.newInstance(MobiApplication.allResidents)
                        .show(getParentFragmentManager(), OfflineOptionsFragment.TAG);
            }
        });
        layout.addView(btnOfflineDownload);

        progressDownload = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        progressDownload.setVisibility(View.GONE);
        layout.addView(progressDownload);
        lblDownloadStatus = new TextView(ctx);
        layout.addView(lblDownloadStatus);
        if (BulkPullWebServiceData.IsServiceRunning) {
            showDownloadProgress();
        }

        ScrollView scrollView = new ScrollView(ctx);
        scrollView.addView(layout);

        return new AlertDialog.Builder(ctx)
                .setTitle("Settings")
                .setView(scrollView)
                .setPositiveButton("Close", null)
                .create();
    }

    private void addSwitch(LinearLayout layout, String label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat sw = new SwitchCompat(requireContext());
        sw.setText(label);
        sw.setChecked(checked);
        sw.setPadding(0, dp(8), 0, dp(8));
        sw.setOnCheckedChangeListener(listener);
        layout.addView(sw);
    }

    /**
     * Shows the download progress bar; the bar follows the service's progress broadcasts.
     */
    public void showDownloadProgress() {
        if (progressDownload == null) return;
        progressDownload.setVisibility(View.VISIBLE);
        progressDownload.setIndeterminate(true);
        btnOfflineDownload.setEnabled(false);
        int count = selectedPatientsForDownload == null ? 0 : selectedPatientsForDownload.size();
        lblDownloadStatus.setText("Downloading data for offline use" + (count > 0 ? " (" + count + " selected)" : "") + "...");
    }

    /**
     * Starts the bulk download (foreground service BulkPullWebServiceData).
     */
    public void bulkSyncNow() {
        Context ctx = getContext() != null ? getContext() : MobiApplication.getAppContext();
        Intent intent = new Intent(ctx, BulkPullWebServiceData.class);
        intent.setAction("STARTFORGROUNDSERVICE");
        ContextCompat.startForegroundService(ctx, intent);
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDownload == null) return;
            if (CommonFunctions.ifStringsSame(intent.getAction(), AsyncDownloadBulkData_ResidentData.DOWNLOAD_PROGRESS_ACTION)) {
                int max = intent.getIntExtra("max", 0);
                int progress = intent.getIntExtra("progress", 0);
                progressDownload.setVisibility(View.VISIBLE);
                if (max > 0) {
                    progressDownload.setIndeterminate(false);
                    progressDownload.setMax(max);
                    progressDownload.setProgress(progress);
                    lblDownloadStatus.setText("Downloading data for offline use: " + progress + " / " + max);
                }
            } else if (CommonFunctions.ifStringsSame(intent.getAction(), "ACTION_BULKDOWNLOADCOMPLETED")) {
                progressDownload.setVisibility(View.GONE);
                btnOfflineDownload.setEnabled(true);
                lblDownloadStatus.setText("Offline data download completed");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AsyncDownloadBulkData_ResidentData.DOWNLOAD_PROGRESS_ACTION);
        filter.addAction("ACTION_BULKDOWNLOADCOMPLETED");
        // Both broadcasts are sent with setPackage to this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        try {
            requireContext().unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {
        }
        super.onStop();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
