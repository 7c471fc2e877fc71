package com.garvotia.cura.common.rfid;

import android.widget.EditText;

/**
 * Hex helpers for the ACS RFID readers: bytes to the "XX XX " text the readers' callers
 * compare against (e.g. the "90 00 " status suffix), and hex text in an EditText back to bytes.
 */
public class RFIDUtils {

    /**
     * Each byte as two upper-case hex digits followed by a space, e.g. "04 A1 90 00 ".
     * Null gives "".
     */
    public static String toHexString(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buffer.length * 3);
        for (byte b : buffer) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Parses the hex text of the EditText ("E0 00 00 21 01", spaces optional) into bytes.
     * Returns null when the EditText is null, the text is empty, has an odd number of digits
     * or holds a character that is not a hex digit.
     */
    public static byte[] getEditTextinHexBytes(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return null;
        }
        return toByteArray(editText.getText().toString());
    }

    /**
     * Hex text to bytes; whitespace is ignored. Null on an empty or malformed string.
     */
    public static byte[] toByteArray(String hexString) {
        if (hexString == null) {
            return null;
        }
        String hex = hexString.replaceAll("\\s", "");
        if (hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
