/*
 * Stand-in for the ACS reader library (com.acs.bluetooth / com.acs.smartcard), the driver of an
 * RFID card reader, which is not served on Maven Central. Written for this project from its
 * callers: a plain stand-in with the listener types the code registers, that finds no reader.
 * Acr1255uj1Reader: the ACR1255U-J1 reader model and its battery listeners.
 */
package com.acs.bluetooth;

public abstract class Acr1255uj1Reader extends BluetoothReader {

    public interface OnBatteryLevelAvailableListener {
        void onBatteryLevelAvailable(BluetoothReader bluetoothReader, int batteryLevel, int status);
    }

    public interface OnBatteryLevelChangeListener {
        void onBatteryLevelChange(BluetoothReader bluetoothReader, int batteryLevel);
    }

    protected OnBatteryLevelAvailableListener mOnBatteryLevelAvailableListener;
    protected OnBatteryLevelChangeListener mOnBatteryLevelChangeListener;

    public void setOnBatteryLevelAvailableListener(OnBatteryLevelAvailableListener listener) {
        mOnBatteryLevelAvailableListener = listener;
    }

    public void setOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
        mOnBatteryLevelChangeListener = listener;
    }
}
