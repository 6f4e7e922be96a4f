/*
 * Declares a one-method contract mapping input bytes to encrypted bytes, with key, algorithm,
 * padding and block-size failures thrown as checked exceptions.
 */
package com.callalin.core.util.NXCrypto.interfaces;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface NXToyEncrypt {
    public byte[] encrypt(byte[] in) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
