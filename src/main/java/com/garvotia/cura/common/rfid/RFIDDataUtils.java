package com.garvotia.cura.common.rfid;

import com.acs.bluetooth.BluetoothReader;

/**
 * Readable text for the values the ACS Bluetooth reader reports: responses, card status,
 * battery level and error codes.
 */
public class RFIDDataUtils {

    /**
     * The response as hex text ("04 A1 B2 C3 90 00 ") when the reader reported success, else the
     * error text.
     */
    public static String getResponseString(byte[] response, int errorCode) {
        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
            if (response != null && response.length > 0) {
                return RFIDUtils.toHexString(response);
            }
            return "";
        }
        return getErrorString(errorCode);
    }

    public static String getBatteryLevelString(int batteryLevel) {
        if (batteryLevel < 0 || batteryLevel > 100) {
            return "Unknown.";
        }
        return batteryLevel + "%";
    }

    public static String getCardStatusString(int cardStatus) {
        if (cardStatus == BluetoothReader.CARD_STATUS_ABSENT) {
            return "Absent.";
        } else if (cardStatus == BluetoothReader.CARD_STATUS_PRESENT) {
            return "Present.";
        } else if (cardStatus == BluetoothReader.CARD_STATUS_POWERED) {
            return "Powered.";
        } else if (cardStatus == BluetoothReader.CARD_STATUS_POWER_SAVING_MODE) {
            return "Power saving mode.";
        }
        return "The card status is unknown.";
    }

    public static String getErrorString(int errorCode) {
        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
            return "";
        }
        return "Error code: " + errorCode;
    }
}
