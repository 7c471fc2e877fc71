/*
 * Prompts the user to connect a Bluetooth RFID reader and then to tap a card, switching between
 * two panels as reader status broadcasts arrive. On creation it starts the scanner service unless
 * an application-wide flag says it is already running. onCreateView inflates the layout and
 * chooses the first panel from the application's running and connected flags, running a Bluetooth
 * support check otherwise. While resumed, an inner receiver maps each status to a panel, and a
 * broadcast carrying an RFID string is routed to night check-out, the resident edit dialog or the
 * patient grid, according to application flags, before the dialog closes. The shared
 * isScannerDialogShown flag is set while the view exists and cleared by each teardown callback.
 */
package com.garvotia.cura.common.rfid2.service;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;

public class RFIDScannerServiceDialog  extends DialogFragment {

    /**
     * Simple class name, used as the log tag for every status branch in the receiver.
     */
    public static final String TAG = RFIDScannerServiceDialog.class.getSimpleName();

    /**
     * Each call returns a new dialog with no arguments, so no state carries over between uses
     * through this factory.
     */
    public static RFIDScannerServiceDialog getInstance(){
        return new RFIDScannerServiceDialog();
    }

    public RFIDScannerServiceDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start call is skipped whenever the application-wide flag is already set, so
        // reopening the dialog leaves a running scanner alone.
        if( MobiApplication.isBluetoothScannerRunning == false){
            RFIDScannerService.startRFIDScanner(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set here as well as in onResume, so the flag is true from the moment the view is built,
        // before the fragment resumes.
        MobiApplication.isScannerDialogShown = true;
        return generateCustomLayout(inflater);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so status updates change the panels only
        // while the dialog is in the foreground; the receiver is not exported, so broadcasts from
        // other apps do not reach it.
        ContextCompat.registerReceiver(requireContext(), acsBluetoothReaderReceiver, new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        MobiApplication.isScannerDialogShown = true;
        if (isPermissionRequested == true) {
            checkBluetoothAvailability();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(acsBluetoothReaderReceiver);
        MobiApplication.isScannerDialogShown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is cleared in every teardown callback (pause, stop, dismiss, destroy view), so
        // whichever of them runs first leaves it false.
        MobiApplication.isScannerDialogShown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MobiApplication.isScannerDialogShown = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MobiApplication.isScannerDialogShown = false;
    }

    /**
     * One receiver instance per dialog, so the same object is registered in onResume and
     * unregistered in onPause.
     */
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Extras are tested in this fixed order and only the first true flag is acted on;
            // every status up to authentication success shows the connect panel.
            if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_START_SCAN", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_START_SCAN");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_SEARCHING", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_SEARCHING");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
                showBluetoothSearching();

            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
                showBluetoothSearching();
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
                showBluetoothSearching();

            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                // From reader ready onward, including card present, absent and read failure, the
                // scan panel is shown; only the RFID string further down leads to any other
                // action.
                Log.d(TAG, "PARAM_ACS_NFC_READER_READY");

                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
                showRFIDScanning();
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                showRFIDScanning();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID");
                showRFIDScanning();
                Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
                String rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");

                // Night check-out takes priority: when this flag is set, the RFID is rebroadcast
                // and no fragment is touched.
                if (MobiApplication.canNaviateToNighCheck) {
                    broadcastGoNightCheckOutScreen(rfid);
                }
                else if (!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                    Intent data = new Intent();
                    data.putExtra("rfid", rfid);
                    for (Fragment fragment : getFragmentManager().getFragments()) {
                        if (fragment instanceof ResidentBioDataEditDialog) {
                            ((ResidentBioDataEditDialog) fragment).onActivityResult(1, Activity.RESULT_OK, data);
                            RFIDScannerServiceDialog.this.dismiss();
                            break;
                        }
                    }
                } else {
                    // Otherwise the fragment list is scanned: a visible edit dialog gets the RFID
                    // in its rfid field and ends the scan, hidden edit dialogs are skipped, and
                    // the last PatientGridFragment seen is kept as the fallback.
                    boolean isResidentBioDataEditDialog = false;
                    ResidentBioDataEditDialog residentBioDataEditDialog = null;
                    PatientGridFragment patientGridFragment = null;
                    if (getFragmentManager() != null && getFragmentManager().getFragments() != null) {
                        for (Fragment fragment : getFragmentManager().getFragments()) {
                            if (fragment instanceof ResidentBioDataEditDialog) {
                                residentBioDataEditDialog = (ResidentBioDataEditDialog) fragment;
                                if (residentBioDataEditDialog.isVisible()) {
                                    residentBioDataEditDialog.rfid.setText(CommonUtils.convertString(rfid));
                                    // A visible edit dialog takes the RFID; the grid is not updated
                                    isResidentBioDataEditDialog = true;
                                    break;
                                } else continue;
                            } else if (fragment instanceof PatientGridFragment)
                                patientGridFragment = (PatientGridFragment) fragment;
                        }
                    }
                    // The grid receives the RFID only when no visible edit dialog took it and a
                    // grid fragment was found during the scan.
                    if (!isResidentBioDataEditDialog && patientGridFragment != null) {
                        patientGridFragment.displayResidentRecordByRFID(rfid);
                    }
                    // Set after a lookup, so any later RFID broadcast handled while this flag
                    // stays true takes the night check-out branch instead.
                    MobiApplication.canNaviateToNighCheck = true;
                }

                // Every RFID branch ends by closing the dialog, whether or not a target received
                // the value.
                RFIDScannerServiceDialog.this.dismiss();
            }
        }
    }

    /**
     * Both panels are found in generateCustomLayout; showBluetoothSearching and showRFIDScanning
     * only toggle their visibility, so those calls need the layout built first.
     */
    LinearLayout connectBluetooth;
    LinearLayout scanRFID;
    boolean isPermissionRequested;
    View generateCustomLayout(LayoutInflater inflater) {

        // Inflated with no parent, so the root's layout params are not applied; the dialog window
        // hosts the returned view.
        View view = inflater.inflate(R.layout.rfid_reader_dialog, null);
        connectBluetooth = view.findViewById(R.id.connectBluetooth);
        scanRFID = view.findViewById(R.id.scanRFID);

        // The scan panel is shown straight away only when the service is both running and
        // connected; if either flag is false, the connect panel shows and the Bluetooth check
        // runs, which may prompt the user or close the dialog.
        if( MobiApplication.isBluetoothScannerRunning == true && MobiApplication.isBluetoothDeviceConnected == true){
            showRFIDScanning();
            Toast.makeText(getContext(),"Tap RFID", Toast.LENGTH_SHORT).show();
        }else {
            showBluetoothSearching();
            checkBluetoothAvailability();
        }

        // Each panel contains its own button with the id doneButton, so each is looked up inside
        // its panel; both buttons just close the dialog.
        AppCompatButton okButton1 = connectBluetooth.findViewById(R.id.doneButton);
        okButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RFIDScannerServiceDialog.this.dismiss();
            }
        });

        AppCompatButton okButton2 = scanRFID.findViewById(R.id.doneButton);
        okButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RFIDScannerServiceDialog.this.dismiss();
            }
        });

        return view;
    }
    /**
     * After either call exactly one of the two panels is visible.
     */
    void showBluetoothSearching(){
        connectBluetooth.setVisibility(View.VISIBLE);
        scanRFID.setVisibility(View.GONE);
    }
    void showRFIDScanning(){
        connectBluetooth.setVisibility(View.GONE);
        scanRFID.setVisibility(View.VISIBLE);
    }

    void checkBluetoothAvailability() {
        // Checks run in order: BLE feature, then adapter, then enabled state, then coarse location
        // permission; a failed feature or adapter check shows a toast and closes the dialog.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT)
                    .show();
            RFIDScannerServiceDialog.this.dismiss();
            return;
        }
        // Initializes Bluetooth adapter.
        BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT)
                    .show();
            RFIDScannerServiceDialog.this.dismiss();
            return;
        }

        // Ensures Bluetooth is enabled on the device.
        if (!bluetoothAdapter.isEnabled()) {
            isPermissionRequested = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the system to turn Bluetooth on with request code 1; the location permission is
            // checked only when Bluetooth is already enabled.
            startActivityForResult(enableBtIntent, 1);
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isPermissionRequested = true;
                // Requested through the host activity with request code 2, so the result goes to
                // that activity's permission callback rather than to this fragment.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            }
        }
        isPermissionRequested = false;
    }
    void broadcastGoNightCheckOutScreen(String userId) {
        // The RFID is sent under the same extra key the incoming status broadcast used, and
        // setPackage limits delivery to this app's own package.
        Intent acsCardStatusRFIDIntent = new Intent("ACTION_GO_NIGHT_CHECK_OUT");
        acsCardStatusRFIDIntent.putExtra("PARAM_ACS_CARD_STATUS_RFID", userId);
        acsCardStatusRFIDIntent.setPackage(getContext().getPackageName());
        requireContext().sendBroadcast(acsCardStatusRFIDIntent);
    }
}
