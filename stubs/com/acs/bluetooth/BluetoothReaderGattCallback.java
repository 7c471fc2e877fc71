/*
 * Stand-in for the ACS reader library (com.acs.bluetooth / com.acs.smartcard), the driver of an
 * RFID card reader, which is not served on Maven Central. Written for this project from its
 * callers: a plain stand-in with the listener types the code registers, that finds no reader.
 * BluetoothReaderGattCallback: the GATT callback handed to connectGatt; passes connection state changes to its listener.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public class BluetoothReaderGattCallback extends BluetoothGattCallback {

    public interface OnConnectionStateChangeListener {
        void onConnectionStateChange(BluetoothGatt gatt, int state, int newState);
    }

    private OnConnectionStateChangeListener mOnConnectionStateChangeListener;

    public BluetoothReaderGattCallback() {
    }

    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        mOnConnectionStateChangeListener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (mOnConnectionStateChangeListener != null) {
            mOnConnectionStateChangeListener.onConnectionStateChange(gatt, status, newState);
        }
    }
}
