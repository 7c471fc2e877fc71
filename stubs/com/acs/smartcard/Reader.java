/*
 * Stand-in for the ACS reader library (com.acs.bluetooth / com.acs.smartcard), the driver of an
 * RFID card reader, which is not served on Maven Central. Written for this project from its
 * callers: a plain stand-in with the listener types the code registers, that finds no reader.
 * Reader: a USB smart-card reader. It supports no USB device: isSupported is false, open throws IllegalArgumentException, a reader that is not open has no slots and every card command throws IllegalStateException.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {

    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_POWER_DOWN = 0;
    public static final int CARD_COLD_RESET = 1;
    public static final int CARD_WARM_RESET = 2;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private final UsbManager mManager;
    private OnStateChangeListener mOnStateChangeListener;

    public Reader(UsbManager manager) {
        mManager = manager;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public boolean isSupported(UsbDevice device) {
        return false;
    }

    public void open(UsbDevice device) {
        if (device == null) {
            throw new IllegalArgumentException("The device is null.");
        }
        throw new IllegalArgumentException("The device is not supported.");
    }

    public int getNumSlots() {
        return 0;
    }

    public int getState(int slotNum) {
        return CARD_UNKNOWN;
    }

    public byte[] power(int slotNum, int action) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public int setProtocol(int slotNum, int preferredProtocols) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public int transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer, int recvBufferLength) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public int control(int slotNum, int controlCode, byte[] inBuffer, int inBufferLength, byte[] outBuffer, int outBufferLength) {
        throw new IllegalStateException("The reader is not opened.");
    }
}
