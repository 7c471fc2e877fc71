/*
 * Turns a string into Base64 cipher text where everything except the text comes from static
 * fields, so each call uses the same password, salt, iteration count and IV, and equal inputs
 * always give equal outputs.
 */
package com.garvotia.cura.common;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts plain text with AES/CBC using a key derived by PBKDF2WithHmacSHA1
 * and returns the cipher text as Base64.
 */
public class CryptLib1 {
	private static final String password = "PASSWORD_PLACEHOLDER";
	private static String salt = "SALT_PLACEHOLDER";
	private static int pswdIterations = 2;
	/**
	 * Key length in bits requested from PBKDF2, so the derived key is 32 bytes and the cipher runs
	 * as AES-256.
	 */
	private static int keySize = 256;
	/**
	 * AES/CBC needs a 16-byte IV, and these 16 ASCII characters encode to exactly 16 bytes in
	 * UTF-8.
	 */
	private static String initializationVector = "@1B2c3D4e5F6g7H8";

	public static String encrypt(String _inputText)
	{
		try
		{
			byte[] initializationVectorBytes;
			byte[] saltBytes;
			saltBytes = salt.getBytes("UTF-8");
			initializationVectorBytes = initializationVector.getBytes("UTF-8");

			// Derive the encryptionKey
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1"); 
	
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, pswdIterations, keySize);
			
			SecretKey encryptionKey = factory.generateSecret(spec);
			 
			SecretKey secretKey = new SecretKeySpec(encryptionKey.getEncoded(), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			AlgorithmParameterSpec algorithmParameterSpecSpec = new IvParameterSpec(initializationVectorBytes);

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParameterSpecSpec);			
			// A null input throws here and ends in the catch below; an empty input still yields
			// one 16-byte padding block, which is 24 Base64 characters.
			byte[] encryptedBytes = cipher.doFinal(_inputText.getBytes("UTF-8"));

			// Base64.DEFAULT breaks lines at 76 characters and ends the output with a newline, so
			// a caller comparing or embedding the result must allow for that.
			return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

		}
		catch (Exception ex)
		{
			// Every failure returns an empty string, for example an unsupported algorithm or null
			// input, and since any real output is at least 24 characters, an empty result can only
			// mean failure.
			return "";

		}
	}
}
