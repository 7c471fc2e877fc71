package com.garvotia.cura.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text, over the key sets CryptHelper holds: the server set
 * (encrypt/decrypt, the form values and files the server protocol carries), the local set
 * (encryptLocal/decryptLocal, values kept in the local store) and the third set (decrypt3, the
 * server QR code). The key is the SHA-256 hash of the set's key text, as 32 hex characters, used
 * as 32 key bytes; the IV is the set's IV text, as 16 bytes.
 * A null text stays null. Text that cannot be encrypted or decrypted is given back unchanged.
 */
public class CryptLib {

    private final Cipher _cx;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        _cx = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encrypt(String plainText) {
        return encrypt(plainText, CryptHelper.getHashedKey(), CryptHelper.getIV());
    }

    public String decrypt(String encryptedText) {
        return decrypt(encryptedText, CryptHelper.getHashedKey(), CryptHelper.getIV());
    }

    public String encryptLocal(String plainText) {
        return encrypt(plainText, CryptHelper.getHashedKeyLocal(), CryptHelper.getIVLocal());
    }

    public String decryptLocal(String encryptedText) {
        return decrypt(encryptedText, CryptHelper.getHashedKeyLocal(), CryptHelper.getIVLocal());
    }

    public String decrypt3(String encryptedText) {
        return decrypt(encryptedText, CryptHelper.getHashedKey3(), CryptHelper.getIV3());
    }

    /**
     * Hex text of the SHA-256 hash of text, cut to length characters (at most 64).
     */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(text.getBytes("UTF-8"));
        byte[] digest = md.digest();

        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (length > hex.length())
            return hex.toString();
        return hex.substring(0, length);
    }

    private synchronized String encrypt(String plainText, String key, String iv) {
        if (plainText == null)
            return null;
        try {
            byte[] out = run(Cipher.ENCRYPT_MODE, plainText.getBytes("UTF-8"), key, iv);
            return Base64.encodeToString(out, Base64.DEFAULT);
        } catch (Exception ex) {
            return plainText;
        }
    }

    private synchronized String decrypt(String encryptedText, String key, String iv) {
        if (encryptedText == null)
            return null;
        if (encryptedText.length() == 0)
            return encryptedText;
        try {
            byte[] in = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] out = run(Cipher.DECRYPT_MODE, in, key, iv);
            return new String(out, "UTF-8");
        } catch (Exception ex) {
            return encryptedText;
        }
    }

    private byte[] run(int mode, byte[] input, String key, String iv) throws Exception {
        byte[] keyBytes = fit(key.getBytes("UTF-8"), 32);
        byte[] ivBytes = fit(iv.getBytes("UTF-8"), 16);
        _cx.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return _cx.doFinal(input);
    }

    /**
     * Copies bytes into an array of exactly size bytes, cut or padded with zeros.
     */
    private static byte[] fit(byte[] bytes, int size) {
        byte[] result = new byte[size];
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, size));
        return result;
    }
}
