package com.garvotia.hopes.cura;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class MobiFragmentActivity extends AppCompatActivity implements
        ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        WebServiceInterface,
        QuickLinkDialog.QuickResidentLinkDialogListener {

    public static final String TAG;

    /**
     * Kept so the next login prompt can cancel the one still on screen.
     */
    Toast toast;

    UsbManager usbManager;

    /**
     * Holds the last scanned RFID, written by both receivers; each card scan replaces it.
     */
    String rfid;

    /*
     * Handles broadcasts from the Bluetooth card reader and the RFID lookups they trigger.
     */
    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are dropped before any toast
            // or dialog is created.
            if (isFinishing()){
                return;
            }
            boolean isUserLoggedIn = AppUtils.isUserLoggedIn(context);
            if (isUserLoggedIn == false) {
                if (toast != null) {
                    try {
                        toast.cancel();
                        toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            if (intent == null) return;

            // While the scanner dialog is shown, every reader broadcast is ignored here, including
            // card scans.
            if (MobiApplication.isScannerDialogShown) {
                return;
            }

            // The checks run in this order, and only the first matching extra is handled. If one
            // of these flags is true, an intent that also carries an RFID string is not treated as
            // a scan.
            if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_START_SCAN", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_START_SCAN");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_NFC_READER_READY");
                // The ready dialog is shown at most once while its flag is set. It is never shown
                // over the initial setting dialog or the lock screen dialog.
                if (MobiApplication.isInitialSettingDialogShowing == false
                        && MobiApplication.isRFIDReadyDialogShown == false
                        && MobiApplication.isLockScreenDialogShown == false && !isFinishing()) {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;
                    } catch (Exception e) {
                        // Resetting the flag when show throws lets a later ready broadcast try
                        // again.
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "ACSBluetoothReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck);
                // Cards scanned on a device that is not activated are ignored.
                if (!DataHelperDeviceRegistration.isDeviceActivated()) {
                    Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID device is not activated!!!");
                    return;
                }
                // Cleared first so an intent without a usable value never reuses the previous
                // scan.
                rfid = null;
                if (intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                // Empty or whitespace-only RFIDs are ignored.
                if (Strings.isEmptyOrWhitespace(rfid) == false) {
                    // In navigation mode, a scan starts a resident lookup through
                    // callWebServices(true). It is checked against the grid first when
                    // isAccessResidentByLoginLocationWithRFID is set.
                    if (MobiApplication.canNaviateToNighCheck) {
                        boolean isFound = false;
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        PatientGridFragment patientGridFragment = (PatientGridFragment) f;
                                        // When the grid lists exactly one resident, the scanned
                                        // card must match that resident's RFID, compared ignoring
                                        // case. With any other count the lookup runs without a
                                        // comparison. Only the first PatientGridFragment found is
                                        // checked.
                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            String rfidFromListItem = ((PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0)).getRFID();
                                            if (rfidFromListItem.equalsIgnoreCase(rfid)) {
                                                isFound = true;
                                                callWebServices(true);
                                            } else {
                                                isFound = false;
                                                showNoRecordFound();
                                            }
                                        } else {
                                            // isFound stays false on this path, so the fallback
                                            // block below also runs after this lookup.
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }
                            // This fallback runs when the card did not match or no grid is
                            // present. With a selected resident, the lookup runs unless the
                            // progress report list is visible. With no selected resident, no
                            // record is shown.
                            if (isFound == false) {
                                if (MobiApplication.theSelectedResident != null) {
                                    boolean isProgressReportFormShowing = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment f3 : getSupportFragmentManager().getFragments()) {
                                            if (f3 instanceof ProgressReportListFragment) {
                                                isProgressReportFormShowing = f3.isVisible();
                                                break;
                                            }
                                        }
                                    }
                                    if (isProgressReportFormShowing == false) {
                                        callWebServices(true);
                                    }
                                } else {
                                    showNoRecordFound();
                                }
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else {
                        // Outside navigation mode without location access, the scanned RFID is
                        // written into the first open bio-data edit dialog. With location access,
                        // it is passed to every PatientGridFragment, with no break, and navigation
                        // mode is switched back on.
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID == false) {
                            Intent rfidResponse = new Intent();
                            rfidResponse.putExtra("rfid", rfid);

                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    // Copied so the Runnable keeps this scan's value even if a
                                    // later scan overwrites the rfid field before the Runnable
                                    // runs.
                                    final String finalRfid = rfid;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog) frag;
                                            residentBioDataEditDialog.rfid.setText(finalRfid);
                                            residentBioDataEditDialog.rfid.invalidate();
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        ((PatientGridFragment) f).displayResidentRecordByRFID(rfid);
                                     }
                                }
                            }
                            MobiApplication.canNaviateToNighCheck = true;
                        }
                    }
                }
            }
        }
    }

    /*
     * Handles broadcasts from the USB card reader and the RFID lookups they trigger.
     * Only one USB scan is processed at a time, guarded by MobiApplication.rfidUSBLoading.
     */
    public class AcsUSBReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUserLoggedIn = AppUtils.isUserLoggedIn(context);
            if (isUserLoggedIn == false) {
                // Any earlier prompt is cancelled first so repeated broadcasts do not stack
                // toasts.
                if (toast != null) {
                    try {
                        toast.cancel();
                    } catch (Exception e) {
                    }
                }
                toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            if (intent == null) return;

            if (intent.getBooleanExtra("PARAM_ACS_USB_REQUEST_PERMISSION", false)) {
                Log.d(TAG, "PARAM_ACS_USB_REQUEST_PERMISSION usb running ? " + MobiApplication.isACSUSBServiceRunning);
                Intent rintent = new Intent("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
                // Setting the package makes the permission broadcast explicit, so it is delivered
                // only to this app.
                rintent.setPackage(getPackageName());
                PendingIntent permissionIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The PendingIntent is mutable because UsbManager adds the device and the
                    // grant result as extras when it broadcasts the answer.
                    permissionIntent =
                            PendingIntent.getBroadcast(MobiFragmentActivity.this, 0,
                                    rintent, PendingIntent.FLAG_MUTABLE);
                } else {
                    permissionIntent =
                            PendingIntent.getBroadcast(MobiFragmentActivity.this, 0, rintent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Fetched on first use and reused for later permission requests.
                if (usbManager == null) {
                    usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                }
                final PendingIntent permissionIntentFinal = permissionIntent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the broadcast carries no device, no permission request is made.
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if(device != null){
                            usbManager.requestPermission(device, permissionIntentFinal);
                        }
                    }
                });

            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_USB_READER_READY");
                if (MobiApplication.isInitialSettingDialogShowing == false
                        && MobiApplication.isRFIDReadyDialogShown == false
                        && MobiApplication.isLockScreenDialogShown == false && !isFinishing()) {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;

                    } catch (Exception e) {
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "AcsUSBReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck + " rfidUSBLoading ? " + MobiApplication.rfidUSBLoading);
                // Only one USB scan is handled at a time, and card broadcasts arriving while this
                // flag is set are dropped. Paths that reach callWebServices(true) leave it set;
                // this receiver clears it only on the branches that end without a lookup.
                if (MobiApplication.rfidUSBLoading) return;
                MobiApplication.rfidUSBLoading = true;
                rfid = null;
                if (intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                if (Strings.isEmptyOrWhitespace(rfid) == false) {
                    if (MobiApplication.canNaviateToNighCheck) {
                        boolean isFound = false;
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        PatientGridFragment patientGridFragment = (PatientGridFragment) f;
                                        // This uses the same single-resident matching rule as the
                                        // Bluetooth receiver. Every outcome then passes through
                                        // the loading-flag handling below.
                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            String rfidFromListItem = ((PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0)).getRFID();
                                            if (rfidFromListItem.equalsIgnoreCase(rfid)) {
                                                isFound = true;
                                                callWebServices(true);
                                            } else {
                                                isFound = false;
                                                showNoRecordFound();
                                            }
                                        } else {
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (isFound == false) {
                                if (MobiApplication.theSelectedResident != null) {
                                    boolean isProgressReportFormShowing = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment f3 : getSupportFragmentManager().getFragments()) {
                                            if (f3 instanceof ProgressReportListFragment) {
                                                isProgressReportFormShowing = f3.isVisible();
                                                break;
                                            }
                                        }
                                    }
                                    if (isProgressReportFormShowing == false) {
                                        callWebServices(true);
                                    }else{
                                        // No lookup is started while the progress report list is
                                        // visible, so the next card must be allowed through.
                                        MobiApplication.rfidUSBLoading = false;
                                    }
                                } else {
                                    MobiApplication.rfidUSBLoading = false;
                                    showNoRecordFound();
                                }
                            }else{
                                // A match already started the lookup above, so the flag is
                                // released here.
                                MobiApplication.rfidUSBLoading = false;
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else {
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID == false) {
                            Intent rfidResponse = new Intent();
                            rfidResponse.putExtra("rfid", rfid);

                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            for(final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    final String finalRfid = rfid;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog) frag;
                                            residentBioDataEditDialog.rfid.setText(finalRfid);
                                            residentBioDataEditDialog.rfid.invalidate();
                                        }
                                    });
                                    break;
                                }
                            }
                            // Filling the dialog ends the scan, so the flag is cleared and the
                            // next card can be read.
                            MobiApplication.rfidUSBLoading = false;
                        } else {
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof PatientGridFragment) {
                                        ((PatientGridFragment) f).displayResidentRecordByRFID(rfid);
                                    }
                                }
                            }
                            // Handing the RFID to the grid ends this scan, so the next card can be
                            // read.
                            MobiApplication.rfidUSBLoading = false;
                        }
                    }
                }else{
                    // An empty RFID ends the scan without a lookup, so the flag must be cleared
                    // here or later scans would be dropped.
                    MobiApplication.rfidUSBLoading = false;
                }
            }
        }
    }
}
