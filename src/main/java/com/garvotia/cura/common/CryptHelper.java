/*
 * Holds three pairs of initialization vector and key strings, loaded once from DataHelper in the
 * static initializer. The IVs are returned as stored. Each key is hashed lazily on first request
 * by CryptLib.SHA256 with length 32 and cached in a static field. If hashing fails, the cache is
 * set empty, so the next call tries again.
 */
package com.garvotia.cura.common;

public class CryptHelper {
    public static String getIV() {
        return IV;
    }

    public static String getIVLocal() {
        return IV_Local;
    }

    public static String getIV3() {
        return IV3;
    }


    public static String getHashedKey() {
        // An empty cache counts as not yet computed, so a failed hash is retried on every call.
        if (CommonFunctions.isNullOrEmpty(HashedKey)) {
            try {
                HashedKey = CryptLib.SHA256(Key, 32);
            } catch (Exception e) {

                HashedKey = "";
            }
        }

        return HashedKey;
    }

    public static String getHashedKeyLocal() {
        if (CommonFunctions.isNullOrEmpty(HashedKey_Local)) {
            try {
                HashedKey_Local = CryptLib.SHA256(Key_Local, 32);
            } catch (Exception e) {

                HashedKey_Local = "";
            }
        }

        return HashedKey_Local;
    }

    public static String getHashedKey3() {
        if (CommonFunctions.isNullOrEmpty(HashedKey3)) {
            try {
                HashedKey3 = CryptLib.SHA256(Key3, 32);
            } catch (Exception e) {

                HashedKey3 = "";
            }
        }

        return HashedKey3;
    }

    /**
     * Returns null if CryptLib construction throws, so callers must check the result.
     */
    public static CryptLib getCryptLibObj() {
        try {
            return new CryptLib();
        } catch (Exception e) {
            return null;
        }
    }

    private static String IV;
    private static String IV3;
    private static String IV_Local;

    private static String Key;
    private static String Key3;
    private static String Key_Local;

    private static String HashedKey;
    private static String HashedKey3;
    private static String HashedKey_Local;


    static {
        IV = "";
        IV3 = "";
        IV_Local = "";

        Key = "";
        Key3 = "";
        Key_Local = "";

        // Index 1 feeds IV and Key, index 2 feeds the _Local fields, and index 3 feeds IV3 and
        // Key3. The getters rely on this pairing.
        IV = DataHelper.getEnInitVector(1);
        IV_Local = DataHelper.getEnInitVector(2);
        IV3 = DataHelper.getEnInitVector(3);

        Key = DataHelper.getEnKey(1);
        Key_Local = DataHelper.getEnKey(2);
        Key3 = DataHelper.getEnKey(3);
    }
}
