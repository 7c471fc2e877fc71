package com.garvotia.cura.common.rfidusb;

import com.garvotia.cura.common.rfid.RFIDUtils;

/**
 * Hex helpers for the ACS USB reader: the APDU command text to bytes, and the reader's
 * response buffer to the "XX XX 90 00 " text the service strips and broadcasts.
 */
public class RFIDUSBUtils {

    /** Hex text ("FF CA 00 00 00") to bytes; null on malformed text. */
    public static byte[] toByteArray(String hexString) {
        return RFIDUtils.toByteArray(hexString);
    }

    /**
     * The first responseLength bytes of the buffer as hex text; "" when there is no response.
     */
    public static String convertRespondRFID(byte[] buffer, int bufferLength) {
        if (buffer == null || bufferLength <= 0) {
            return "";
        }
        int length = Math.min(bufferLength, buffer.length);
        byte[] response = new byte[length];
        System.arraycopy(buffer, 0, response, 0, length);
        return RFIDUtils.toHexString(response);
    }
}
