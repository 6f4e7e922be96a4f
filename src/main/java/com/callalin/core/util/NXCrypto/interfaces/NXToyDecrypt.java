/*
 * Declares a one-method contract that turns input bytes into decrypted bytes, with encoding, key,
 * algorithm, padding and block-size failures thrown as checked exceptions.
 */
package com.callalin.core.util.NXCrypto.interfaces;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface NXToyDecrypt {   
	public byte[] decrypt(byte[] in) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
