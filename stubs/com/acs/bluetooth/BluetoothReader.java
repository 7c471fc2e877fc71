/*
 * Stand-in for the ACS reader library (com.acs.bluetooth / com.acs.smartcard), the driver of an
 * RFID card reader, which is not served on Maven Central. Written for this project from its
 * callers: a plain stand-in with the listener types the code registers, that finds no reader.
 * BluetoothReader: a connected Bluetooth reader, its status codes and listeners. No reader is ever detected, so every command reports that it could not be sent (false).
 */
package com.acs.bluetooth;

/**
 * Holds the status constants and listener types that callers register; each setter only stores its
 * listener in a protected field, and nothing in this class ever calls a listener back.
 */
public abstract class BluetoothReader {

    public static final int ERROR_SUCCESS = 0;

    public static final int CARD_STATUS_UNKNOWN = 0;
    public static final int CARD_STATUS_ABSENT = 1;
    public static final int CARD_STATUS_PRESENT = 2;
    public static final int CARD_STATUS_POWERED = 3;
    public static final int CARD_STATUS_POWER_SAVING_MODE = 4;

    public interface OnAtrAvailableListener {
        void onAtrAvailable(BluetoothReader bluetoothReader, byte[] atr, int errorCode);
    }

    public interface OnAuthenticationCompleteListener {
        void onAuthenticationComplete(BluetoothReader bluetoothReader, int errorCode);
    }

    public interface OnCardPowerOffCompleteListener {
        void onCardPowerOffComplete(BluetoothReader bluetoothReader, int result);
    }

    public interface OnCardStatusAvailableListener {
        void onCardStatusAvailable(BluetoothReader bluetoothReader, int cardStatus, int errorCode);
    }

    public interface OnCardStatusChangeListener {
        void onCardStatusChange(BluetoothReader bluetoothReader, int cardStatus);
    }

    public interface OnDeviceInfoAvailableListener {
        void onDeviceInfoAvailable(BluetoothReader bluetoothReader, int infoId, Object o, int status);
    }

    public interface OnEnableNotificationCompleteListener {
        void onEnableNotificationComplete(BluetoothReader bluetoothReader, int result);
    }

    public interface OnEscapeResponseAvailableListener {
        void onEscapeResponseAvailable(BluetoothReader bluetoothReader, byte[] response, int errorCode);
    }

    public interface OnResponseApduAvailableListener {
        void onResponseApduAvailable(BluetoothReader bluetoothReader, byte[] apdu, int errorCode);
    }

    protected OnAtrAvailableListener mOnAtrAvailableListener;
    protected OnAuthenticationCompleteListener mOnAuthenticationCompleteListener;
    protected OnCardPowerOffCompleteListener mOnCardPowerOffCompleteListener;
    protected OnCardStatusAvailableListener mOnCardStatusAvailableListener;
    protected OnCardStatusChangeListener mOnCardStatusChangeListener;
    protected OnDeviceInfoAvailableListener mOnDeviceInfoAvailableListener;
    protected OnEnableNotificationCompleteListener mOnEnableNotificationCompleteListener;
    protected OnEscapeResponseAvailableListener mOnEscapeResponseAvailableListener;
    protected OnResponseApduAvailableListener mOnResponseApduAvailableListener;

    public void setOnAtrAvailableListener(OnAtrAvailableListener listener) {
        mOnAtrAvailableListener = listener;
    }

    public void setOnAuthenticationCompleteListener(OnAuthenticationCompleteListener listener) {
        mOnAuthenticationCompleteListener = listener;
    }

    public void setOnCardPowerOffCompleteListener(OnCardPowerOffCompleteListener listener) {
        mOnCardPowerOffCompleteListener = listener;
    }

    public void setOnCardStatusAvailableListener(OnCardStatusAvailableListener listener) {
        mOnCardStatusAvailableListener = listener;
    }

    public void setOnCardStatusChangeListener(OnCardStatusChangeListener listener) {
        mOnCardStatusChangeListener = listener;
    }

    public void setOnDeviceInfoAvailableListener(OnDeviceInfoAvailableListener listener) {
        mOnDeviceInfoAvailableListener = listener;
    }

    public void setOnEnableNotificationCompleteListener(OnEnableNotificationCompleteListener listener) {
        mOnEnableNotificationCompleteListener = listener;
    }

    public void setOnEscapeResponseAvailableListener(OnEscapeResponseAvailableListener listener) {
        mOnEscapeResponseAvailableListener = listener;
    }

    public void setOnResponseApduAvailableListener(OnResponseApduAvailableListener listener) {
        mOnResponseApduAvailableListener = listener;
    }

    /**
     * Like the five command methods below, this sends nothing and returns false whatever its
     * argument; the reader library instead passes the request to a connected reader and reports
     * the outcome through the matching listener.
     */
    public boolean enableNotification(boolean enabled) {
        return false;
    }

    public boolean authenticate(byte[] masterKey) {
        return false;
    }

    public boolean transmitEscapeCommand(byte[] command) {
        return false;
    }

    public boolean powerOnCard() {
        return false;
    }

    public boolean powerOffCard() {
        return false;
    }

    public boolean transmitApdu(byte[] apdu) {
        return false;
    }
}
