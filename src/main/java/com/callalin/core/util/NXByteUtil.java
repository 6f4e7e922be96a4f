/*
 * Converts between bytes and hex, Base64 or UTF-8 text. Null input gives an empty result, while
 * malformed hex throws. charArrayToBytes wipes its own encoder buffer but leaves the caller's char
 * array for the caller to clear.
 */
package com.callalin.core.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers for keys, tokens and passwords. Conversions from char arrays never go through a
 * String, so the caller can wipe the secret afterwards.
 */
public class NXByteUtil {

    /**
     * Indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits per byte; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a negative byte into 0 to 255; without it, >>> on the sign-extended
            // int would index far past the table.
            int value = bytes[i] & 0xFF;
            // E.g. byte 0xAB (-85) becomes 171: its high nibble 10 picks 'A' and its low nibble 11
            // picks 'B', giving "AB".
            hex[i * 2] = HEX_DIGITS[value >>> 4];
            hex[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Two hex digits (either case) per byte. An odd length or a non-hex digit throws
     * IllegalArgumentException.
     */
    public static byte[] HexStringToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        int length = hexString.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Hex string must have an even length: " + length);
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(hexString.charAt(i), 16);
            int low = Character.digit(hexString.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid hex digit at " + i);
            }
            // E.g. "fF" gives high 15 and low 15, so (15 << 4) | 15 = 255, stored as byte -1.
            bytes[i / 2] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * UTF-8 bytes of the characters; the intermediate buffer is wiped.
     */
    public static byte[] charArrayToBytes(char[] chars) {
        if (chars == null) {
            return new byte[0];
        }
        // Charset.encode replaces unpaired surrogates with a replacement byte instead of throwing.
        ByteBuffer byteBuffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // The encoder's backing array can be longer than its content, so only position to limit is
        // copied.
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(byteBuffer.array(), (byte) 0);
        return bytes;
    }

    /**
     * Decodes Base64 (with or without line breaks); null gives an empty array.
     */
    public static byte[] base64Decode(String encoded) {
        if (encoded == null) {
            return new byte[0];
        }
        // Android's Base64 throws IllegalArgumentException on bad padding or stray characters.
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
