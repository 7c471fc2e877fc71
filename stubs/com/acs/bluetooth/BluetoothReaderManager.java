/*
 * Stand-in for the ACS reader library (com.acs.bluetooth / com.acs.smartcard), the driver of an
 * RFID card reader, which is not served on Maven Central. Written for this project from its
 * callers: a plain stand-in with the listener types the code registers, that finds no reader.
 * BluetoothReaderManager: detects which reader sits behind a GATT connection. It knows no reader: detectReader returns false and never calls the listener.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;

public class BluetoothReaderManager {

    public interface OnReaderDetectionListener {
        void onReaderDetection(BluetoothReader reader);
    }

    private OnReaderDetectionListener mOnReaderDetectionListener;

    public BluetoothReaderManager() {
    }

    public void setOnReaderDetectionListener(OnReaderDetectionListener listener) {
        mOnReaderDetectionListener = listener;
    }

    public boolean detectReader(BluetoothGatt gatt, BluetoothReaderGattCallback gattCallback) {
        return false;
    }
}
