/*
 * Provides the app's symmetric, RSA, HMAC and hashing helpers as static methods, plus two instance
 * methods that choose a scheme from an NXToyCryptoType. encrypt and decrypt map the type to a
 * lambda: identity, AES-128 with a key derived from npSn, AES-128 with a fixed hex key, or, for
 * decrypt only, AES-128 with a fixed string key. Both log any failure and return null. Every
 * AES-128 path ends in the byte-array cipherWithAES128, which fits the key to 16 bytes and runs
 * AES/ECB/PKCS5Padding. The AES-256 path does the same with a 32-byte key and a transformation the
 * caller chooses. No state is kept between calls.
 */
package com.callalin.core.util.NXCrypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.interfaces.NXToyDecrypt;
import com.callalin.core.util.NXCrypto.interfaces.NXToyEncrypt;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * NXCrypto with AES and SHA256
 *
 * <p> Secure Coding : Use AES 128bit or Over for Secure Encoding and Use SHA-256 or Over for Hash Function
 */
public class NXCrypto {

    //cipher Encrypt mode
    public static final int CIPHER_ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
    //cipher Decrypt mode
    public static final int CIPHER_DECRYPT_MODE = Cipher.DECRYPT_MODE;
    //AES Custom Key Size
    private static final int AES_KEY_SIZE_32 = 32;
    /**
     * Key buffer length for AES-128. cipherWithAES128 copies the caller's key into an array of
     * this size, so every AES-128 call uses exactly 16 key bytes.
     */
    private static final int AES_KEY_SIZE_16 = 16;
    //NXCOM Signup Module AES Decoding Key
    private static final String NXCOM_SIGNUP_AES_KEY = "YOUR_NXCOM_SIGNUP_AES_KEY";
    //common AES Decoding Key (hex string)
    private static final String COMMON_AES_KEY = "YOUR_COMMON_AES_KEY_HEX";
    /**
     * Charset for string keys and HMAC text input. The RSA and SHA-256 helpers call getBytes()
     * with no charset, so they use the platform default instead.
     */
    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";
    private static final String ALGORITHM_RSA = "RSA";
    //RSA CipherModule Radix parameter
    private static final int RSA_EXPONENT_RADIX = 16;
    /**
     * Both RSA key parts arrive as hex strings and are parsed with radix 16. A non-hex character
     * makes the BigInteger constructor throw NumberFormatException.
     */
    private static final int RSA_MODULUS_RADIX = 16;
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of the block, so a 2048-bit (256-byte) modulus accepts at
     * most 245 bytes of data. Longer input fails in doFinal.
     */
    private static final String CIPHER_TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";
    /**
     * With PKCS5 padding, encryption output is the input length rounded up to the next multiple of
     * 16 bytes. An input that is already a multiple of 16 gains a full extra block.
     */
    private static final String CIPHER_TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";
    /**
     * cipherWithAES256 compares the caller's transformation with this exact string to decide
     * whether to pass an IV.
     */
    private static final String CIPHER_TRANSFORMATION_AES_CBC = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM_AES = "AES";

    /**
     * encrypt data according to the given crypto type <p>
     *
     * @param cryptData  byte[] data
     * @param cryptoType NXToyCryptoType
     * @param npSn       npSN used to build the key for NPSN type
     * @return encrypted byte[], or null on failure
     */
    public byte[] encrypt(final byte[] cryptData, NXToyCryptoType cryptoType, final long npSn) {
        // Stays null for any type that has no case here, such as NXCOMSIGNUP, which only decrypt
        // handles.
        NXToyEncrypt toyEncrypt = null;

        // A null cryptoType makes this switch throw NullPointerException before the try block, so
        // the exception reaches the caller instead of becoming null.
        switch (cryptoType) {
            case NONE:
                toyEncrypt = (data) -> data;
                break;
            case NPSN:
                // The key is derived once, when the lambda is built. If derivation fails, key is
                // null, cipherWithAES128's null guard returns null, and encrypt returns null
                // without logging anything.
                final byte[] key = makeNPSNAES128Key(npSn);
                toyEncrypt = (data) -> encryptWithAES128(key, data);
                break;
            case COMMON:
                // The hex key is decoded on every call to the lambda. Any exception from decoding
                // is caught by the catch below.
                toyEncrypt = (data) -> encryptWithAES128(NXByteUtil.HexStringToBytes(COMMON_AES_KEY), data);
                break;
        }

        try {
            if (toyEncrypt == null) {
                // This exception is caught by the catch just below, so an unsupported type is
                // logged and turned into a null result, not passed to the caller.
                throw new UnsupportedOperationException("encrypt instance is null, please check encryptType");
            }

            return toyEncrypt.encrypt(cryptData);

        } catch (Exception e) {
            // Covers padding, key and algorithm errors alike. The caller gets null and cannot tell
            // which step failed.
            ToyLog.e("Catch exception. message is : " + e.getMessage());
        }

        return null;
    }

    /**
     * decrypt data according to the given crypto type <p>
     *
     * @param cryptData  encrypt byte[] data
     * @param cryptoType NXToyCryptoType
     * @param npSn       npSN used to build the key for NPSN type
     * @return decrypted byte[], or null on failure
     */
    public byte[] decrypt(final byte[] cryptData, NXToyCryptoType cryptoType, final long npSn) {
        NXToyDecrypt toyDecrypt = null;

        switch (cryptoType) {
            case NONE:
                toyDecrypt = (data) -> data;
                break;
            case NPSN:
                // Same derivation as in encrypt, so a value encrypted with a given npSn decrypts
                // with the same npSn.
                final byte[] key = makeNPSNAES128Key(npSn);
                toyDecrypt = (data) -> decryptWithAES128(key, data);
                break;
            case COMMON:
                toyDecrypt = (data) -> decryptWithAES128(NXByteUtil.HexStringToBytes(COMMON_AES_KEY), data);
                break;
            case NXCOMSIGNUP:
                // The string key is UTF-8 encoded, then zero-padded or cut to 16 bytes inside
                // cipherWithAES128.
                toyDecrypt = (data) -> decryptWithAES128(NXCOM_SIGNUP_AES_KEY, data);
                break;
        }

        try {
            // If no case matched, toyDecrypt is null and this call throws NullPointerException.
            // The catch turns it into a logged null, the same outcome as encrypt's explicit check.
            return toyDecrypt.decrypt(cryptData);
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is : " + e.getMessage());
            return null;
        }
    }

    //make key to be used for aes128.
    //returns null if encryptWithAES128 throws
    private byte[] makeNPSNAES128Key(final long npSN) {
        // The value is zero-padded to 19 digits and the first 4 characters are dropped, leaving
        // 15. For example, npSN 12345 gives "0000000000000012345", so keyPlain is
        // "000000000012345".
        String keyPlain = String.format(Locale.ENGLISH, "%019d", npSN).substring(4);
        // One character longer than keyPlain: for 12345 this gives "0000000000012345", exactly 16
        // characters, which fills the AES-128 key buffer with no padding.
        String ivPlain = String.format(Locale.ENGLISH, "%019d", npSN).substring(3);

        byte[] encryptedByte = null;
        try {
            // The roles are crossed: ivPlain is the AES key and keyPlain is the plaintext. The
            // 15-byte plaintext pads to one 16-byte block, so the derived key is always 16 bytes.
            encryptedByte = NXCrypto.encryptWithAES128(ivPlain, keyPlain.getBytes());
        } catch (Exception exception) {
            // Any failure is only printed, and the method returns null.
            exception.printStackTrace();
        }
        return encryptedByte;
    }

    /**
     * encrypt string to hmac sha256  <p>
     *
     * @param key  key
     * @param data data for hmac
     * @return encrypt string result
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static String encodeHmacSha256ToHexString(String key, String data)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Converts the raw 32-byte HMAC into text through NXByteUtil.
        return NXByteUtil.bytesToHexString(encodeHmacSha256(key, data));
    }

    /**
     * encrypt string to hmac sha256  <p>
     *
     * @param key   key
     * @param bytes data for hmac
     * @return encrypt string result
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static String encodeHmacSha256ToHexString(String key, byte[] bytes)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return NXByteUtil.bytesToHexString(encodeHmacSha256(key, bytes));
    }

    /**
     * Calculate hmac SHA256  <p>
     *
     * @param key  key
     * @param data data for hmac
     * @return encrypt byte result
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] encodeHmacSha256(String key, String data)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Text input is hashed as its UTF-8 bytes, so the result does not depend on the platform
        // charset.
        return encodeHmacSha256(key, data.getBytes(CHARSET_UTF_8));
    }

    /**
     * Calculate hmac SHA256  <p>
     *
     * @param key   key
     * @param bytes data for hmac
     * @return encrypt byte result
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] encodeHmacSha256(String key, byte[] bytes)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        // Throws IllegalArgumentException, which is unchecked and not in the throws list, rather
        // than returning null.
        if (key == null || bytes == null) throw new IllegalArgumentException();

        // The key string's UTF-8 bytes are the HMAC key at any length. HMAC itself hashes keys
        // longer than SHA-256's 64-byte block.
        byte[] keyBytes = key.getBytes(CHARSET_UTF_8);

        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM_HMAC_SHA_256);

        Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
        mac.init(signingKey);

        // HmacSHA256 always yields 32 bytes.
        byte[] rawHmac = mac.doFinal(bytes);

        return rawHmac;
    }

    /**
     * Perform RSA ENCRYPT string. <p>
     *
     * @param exponent not null
     * @param modulus  not null
     * @param data     not null
     * @return Encrypted Data(Hex String)
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptWithRSAToHexString(String exponent, String modulus, String data)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The ciphertext length equals the modulus size in bytes before hex conversion.
        return NXByteUtil.bytesToHexString(encryptWithRSA(exponent, modulus, data));
    }

    /**
     * Perform RSA ENCRYPT string. <p>
     *
     * @param exponent not null
     * @param modulus  not null
     * @param data     not null
     * @return Encrypted Data
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] encryptWithRSA(String exponent, String modulus, String data)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Throws IllegalArgumentException instead of letting the BigInteger constructor throw on
        // null.
        if (exponent == null || modulus == null || data == null) throw new IllegalArgumentException();

        BigInteger mod = new BigInteger(modulus, RSA_MODULUS_RADIX);
        BigInteger exp = new BigInteger(exponent, RSA_EXPONENT_RADIX);

        KeyFactory keyfactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // RSAPublicKeySpec takes the modulus first and the public exponent second.
        RSAPublicKey publicKey = (RSAPublicKey) keyfactory.generatePublic(new RSAPublicKeySpec(mod, exp));

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_RSA);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // PKCS#1 v1.5 padding is random, so encrypting the same data twice gives different
        // ciphertexts. Data is encoded with the platform default charset.
        byte[] encryptData = cipher.doFinal(data.getBytes());

        return encryptData;
    }

    /**
     * Do Decrypt with AES256 or Encrypt with AES256, Cipher.mode change
     *
     * <pre>
     *    Cipher transformation : given by the caller;
     *      the IV is used only with AES/CBC/PKCS5Padding
     * </pre>
     *
     * @param key    key for crypt, ex)bytes[]{0x02, 0xAC, (byte) 0x8B,(byte) 0x9D}
     * @param iv     iv   for crypt, ex)bytes[]{0x02, 0xAC, (byte) 0x8B,(byte) 0x9D}
     * @param input  need bytes to crypt
     * @param mode   cipher.Encrypt or Decrypt Mode
     * @param cipher transformation name passed to Cipher.getInstance
     * @return crypted bytes, or null on invalid arguments
     */
    private static byte[] cipherWithAES256(final byte[] input, final byte[] key, final byte[] iv, final int mode, @NonNull final String cipher)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Returns null instead of throwing for a null key or input, or for any mode other than
        // encrypt or decrypt. A null iv is allowed.
        if (key == null || input == null || (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE)) {
            return null;
        }

        final byte[] keyBytes = new byte[AES_KEY_SIZE_32];

        // Shorter keys are zero-padded and longer ones are cut, so AES-256 is always used. For
        // example, a 16-byte key fills bytes 0 to 15 and leaves bytes 16 to 31 zero, while only
        // the first 32 bytes of a 40-byte key are kept.
        System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));

        final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ALGORITHM_AES);

        final Cipher c = Cipher.getInstance(cipher);
        // The IV is used only for the exact CBC transformation string. For any other
        // transformation, a non-null iv is ignored and the cipher is initialised without one.
        if (iv != null && CIPHER_TRANSFORMATION_AES_CBC.equals(cipher)) {
            final IvParameterSpec ivSpec = new IvParameterSpec(iv);
            c.init(mode, keySpec, ivSpec);
        } else {
            c.init(mode, keySpec);
        }

        // The mode checked above decides whether doFinal encrypts or decrypts.
        return c.doFinal(input);
    }

    /**
     * Do Decrypt with AES128 or Encrypt with AES128, Cipher.mode change
     *
     * <pre>
     *
     *   Cipher transforamtion :
     *       Encryption : AES/ECB/PKCS5Padding
     *       Decryption : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt, ex)bytes[]{0x02, 0xAC, (byte) 0x8B,(byte) 0x9D}
     * @param input need bytes to crypt
     * @param mode  cipher.Encrypt or Decrypt Mode
     * @return crypted bytes, or null on invalid arguments
     */
    private static byte[] cipherWithAES128(final byte[] key, final byte[] input, final int mode)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Same guard as the AES-256 path: bad arguments give null, not an exception.
        if (key == null || input == null || (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE)) {
            return null;
        }

        final byte[] keyBytes = new byte[AES_KEY_SIZE_16];

        // For example, a 32-byte key keeps only its first 16 bytes, and a 5-byte key is followed
        // by 11 zero bytes.
        System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ALGORITHM_AES);

        // The transformation is fixed: both modes use ECB with PKCS5 padding and no IV.
        Cipher c = Cipher.getInstance(CIPHER_TRANSFORMATION_AES);
        c.init(mode, keySpec);

        return c.doFinal(input);
    }

    /**
     * Do Decrypt with AES128 or Encrypt with AES128, Cipher.mode change
     *
     * <pre>
     *
     *   Cipher transforamtion :
     *       Encryption : AES/ECB/PKCS5Padding
     *       Decryption : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt, UTF-8 encoded
     * @param input need bytes to crypt
     * @param mode  cipher.Encrypt or Decrypt Mode
     * @return crypted bytes, or null on invalid arguments
     */
    private static byte[] cipherWithAES128(final String key, final byte[] input, final int mode)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null key string throws NullPointerException here, before the byte-array overload's
        // null guard runs. Multibyte characters take more than one of the 16 key bytes.
        return cipherWithAES128(key.getBytes(CHARSET_UTF_8), input, mode);
    }

    public static byte[] encryptWithAES256(final byte[] input, final byte[] key, final byte[] iv, @NonNull final String cipher)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Thin public entry that fixes the mode to encrypt. The caller picks the transformation
        // and IV.
        return cipherWithAES256(input, key, iv, Cipher.ENCRYPT_MODE, cipher);
    }

    /**
     * Encrypt with AES128
     *
     * <pre>
     *    Cipher transforamtion : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param input need bytes to crypt
     * @param key   key for crypt, UTF-8 encoded
     * @return encrypted bytes
     */
    public static byte[] encryptWithAES128(final String key, final byte[] input)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cipherWithAES128(key, input, Cipher.ENCRYPT_MODE);
    }

    /**
     * The byte-array overload used by the NPSN and COMMON lambdas in encrypt and by the key
     * derivation.
     */
    public static byte[] encryptWithAES128(final byte[] key, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cipherWithAES128(key, input, Cipher.ENCRYPT_MODE);
    }

    /**
     * Encrypt with AES128
     *
     * <pre>
     *
     *  Cipher transforamtion : AES/ECB/PKCS5Padding
     *
     * </pre>
     *
     * @param input need bytes to crypt
     * @param key   key for crypt, UTF-8 encoded
     * @return encrypted bytes as hex string
     */
    public static String encryptWithAES128ToHex(final String key, final byte[] input)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Hex-encodes the ciphertext, which is a multiple of 16 bytes long.
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, input, Cipher.ENCRYPT_MODE));
    }

    /**
     * Encrypt with AES128
     *
     * <pre>
     * Cipher transforamtion : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt
     * @param input need bytes to crypt
     * @return encrypted bytes as hex string
     */
    public static String encryptWithAES128ToHex(final byte[] key, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, input, Cipher.ENCRYPT_MODE));
    }

    public static byte[] decryptWithAES256(final byte[] input, final byte[] key, final byte[] iv, @NonNull final String cipher)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decryption must use the same key, transformation and IV that encryption used, or doFinal
        // fails with a padding error or returns wrong bytes.
        return cipherWithAES256(input, key, iv, Cipher.DECRYPT_MODE, cipher);
    }

    /**
     * Decrypt with AES128
     *
     * <pre>
     *    Cipher transforamtion : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt, UTF-8 encoded
     * @param input need bytes to crypt
     * @return decrypted bytes
     */
    public static byte[] decryptWithAES128(final String key, final byte[] input)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cipherWithAES128(key, input, Cipher.DECRYPT_MODE);
    }

    /**
     * Decrypt with AES128
     *
     * @param key   key for crypt
     * @param input need bytes to crypt
     * @return decrypted bytes
     */
    public static byte[] decryptWithAES128(final byte[] key, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The byte-array decrypt used by the NPSN and COMMON lambdas in decrypt. A wrong key
        // usually shows up as BadPaddingException.
        return cipherWithAES128(key, input, Cipher.DECRYPT_MODE);
    }

    /**
     * Decrypt with AES128
     *
     * <pre>
     *    Cipher transforamtion : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt, UTF-8 encoded
     * @param input need bytes to crypt
     * @return decrypted bytes as hex string
     */
    public static String decryptWithAES128ToHex(final String key, final byte[] input)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns the decrypted plaintext as hex, not as text. The caller must decode the hex to
        // get the original bytes back.
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, input, Cipher.DECRYPT_MODE));
    }

    /**
     * Decrypt with AES128
     *
     * <pre>
     *    Cipher transforamtion : AES/ECB/PKCS5Padding
     * </pre>
     *
     * @param key   key for crypt
     * @param input need bytes to crypt
     * @return decrypted bytes as hex string
     */
    public static String decryptWithAES128ToHex(final byte[] key, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, input, Cipher.DECRYPT_MODE));
    }

    /**
     * SHA-512 Hash algorithm
     *
     * @param bytes :: byte array to be hash
     * @return hash string
     */
    public static String sha512(final byte[] bytes) {

        try {
            // SHA-512 always gives a 64-byte digest, so the result is 128 hex characters.
            final MessageDigest md = MessageDigest.getInstance("SHA-512");
            final byte[] rawBytes = md.digest(bytes);

            StringBuilder stringBuilder = new StringBuilder();

            for (byte b : rawBytes) {
                // & binds tighter than |, so the value is (0xFF & b) | 0x100, a number from 0x100
                // to 0x1FF that always has three hex digits. substring(1, 3) keeps the last two.
                // For example, b = 0x0A gives 0x10A, "10a", then "0a".
                String value = Integer.toHexString(0xFF & b | 0x100);
                stringBuilder.append(value.substring(1, 3));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToyLog.e("Can't find SHA-512 algorithm.");
        }

        // Returns an empty string when SHA-512 is missing, whereas sha256HexString returns null on
        // failure.
        return "";
    }

    /**
     * SHA-256 hash using MessageDigest instance
     * Hex format: %02x
     * @param input String to be digest
     * @return hash Hex String
     */
    @Nullable
    public static String sha256HexString(@NonNull String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // No charset is given, so the platform default decides the bytes that are hashed.
            messageDigest.update(input.getBytes());
            byte[] result = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Formatter writes a negative byte as unsigned, so -1 becomes "ff". Each byte
                // gives two lowercase digits, 64 characters in all.
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (Exception e) {
            // Catches every exception, including the NullPointerException from a null input
            // despite @NonNull, and returns null.
            ToyLog.e("sha256 hash failed. error:"+e.getMessage());
        }

        return null;
    }

}
