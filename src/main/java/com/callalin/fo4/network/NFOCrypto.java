/*
 * AES in CBC mode with PKCS7 padding over UTF-8 text, keyed directly by the UTF-8 bytes of a key
 * string and using a 16-byte IV that the caller supplies.
 */
package com.callalin.fo4.network;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NFOCrypto {
    // Returns the 16-byte IV followed by the ciphertext
    public static byte[] encrypt(String keyText, String plainText, byte[] ivBytes) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key string's UTF-8 length must be 16, 24 or 32 bytes, or init throws
        // InvalidKeyException.
        SecretKeySpec key = new SecretKeySpec(keyText.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. Padding always adds 1 to 16 bytes, so 20 bytes of text
        // give 32 bytes of ciphertext and 48 returned bytes.
        cipher.init(1, key, iv);
        byte[] result = cipher.doFinal(plainText.getBytes("UTF-8"));
        byte[] mergeBytes = new byte[(result.length + 16)];
        System.arraycopy(ivBytes, 0, mergeBytes, 0, 16);
        System.arraycopy(result, 0, mergeBytes, 16, result.length);
        return mergeBytes;
    }

    /**
     * Treats all of encryptBytes as ciphertext under the given IV; mode 2 is DECRYPT_MODE, and a
     * wrong key usually shows up as a BadPaddingException.
     */
    public static String decrypt(String keyText, byte[] encryptBytes, byte[] ivBytes) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyText.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(2, key, iv);
        return new String(cipher.doFinal(encryptBytes), "UTF-8");
    }
}
