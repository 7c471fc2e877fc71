package com.garvotia.cura.common.rfid2.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * Follows the Bluetooth adapter state (BluetoothAdapter.ACTION_STATE_CHANGED, registered by
 * KtCommonUtils.registerReceivers). When Bluetooth comes on while a user is logged in, the
 * ACS Bluetooth reader scanner is started; when it goes off, the reader flags are cleared and
 * the scanner is stopped.
 */
public class BluetoothStatusReceiver extends BroadcastReceiver {
    public static final String TAG = BluetoothStatusReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        Log.d(TAG, "Bluetooth state changed: " + state);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                MobiApplication.isBluetoothON = true;
                if (AppUtils.isUserLoggedIn(context) && !MobiApplication.isBluetoothDeviceConnected) {
                    try {
                        RFIDScannerService.startRFIDScanner(context);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_OFF:
                MobiApplication.isBluetoothON = false;
                MobiApplication.isBluetoothDeviceConnected = false;
                try {
                    RFIDScannerService.stopRFIDScanner(context);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
                break;
            default:
                break;
        }
    }
}
