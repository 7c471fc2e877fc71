/*
 * Holds static key material and hands out crypto helpers: getHashedKey computes
 * CryptLib.SHA256(Key, 32) on first use and caches it in a static field, falling back to an empty
 * string if that throws, and getCryptLibObj returns a new CryptLib1 or null.
 */
package com.garvotia.cura.common;

public class CryptHelper1 { 

	private static String HashedKey;
	private static String Key = "PASSWORD_PLACEHOLDER";
	private static String IV = "@1B2c3D4e5F6g7H8";  // 16 characters, shared with the server
	private static String SaltValue = "SALT_PLACEHOLDER";

	public static String getIV() {
        return IV;
    }
	
	public static String getHashedKey() {
		if (CommonFunctions.isNullOrEmpty(HashedKey))
		{
			try {
				HashedKey = CryptLib.SHA256(Key, 32);
			} catch (Exception e) {
				HashedKey = "";
			}
		}
		return HashedKey;
	}

	public static CryptLib1 getCryptLibObj() {
		try {
			CryptLib1 _crypt = new CryptLib1();
			return _crypt;
		} catch (Exception e) {
			return null;
		}
	}	
	
}
