/*
 * Handles text as char arrays: copying out of an Editable, UTF-8 decoding with the decode buffer
 * wiped, comparing, emptiness checks and resolving backslash escapes. Each conversion returns a
 * new array and treats null input as empty, never as an error.
 */
package com.callalin.core.util;

import android.text.Editable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Char-array helpers, so passwords never become Strings that stay in memory.
 */
public class NXCharUtil {

    /**
     * The text of the field as a new char array; null gives an empty array.
     */
    public static char[] getChars(Editable editable) {
        if (editable == null) {
            return new char[0];
        }
        char[] chars = new char[editable.length()];
        // Editable.getChars copies straight into the array, so no String of the text is made.
        editable.getChars(0, editable.length(), chars, 0);
        return chars;
    }

    /**
     * UTF-8 decoding of the bytes; the intermediate buffer is wiped.
     */
    public static char[] toCharArray(byte[] bytes) {
        if (bytes == null) {
            return new char[0];
        }
        CharBuffer charBuffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        // Only position to limit of the decoder's buffer holds text; byte runs that are not valid
        // UTF-8 come out as U+FFFD.
        char[] chars = Arrays.copyOfRange(charBuffer.array(), charBuffer.position(), charBuffer.limit());
        Arrays.fill(charBuffer.array(), '\0');
        return chars;
    }

    public static boolean equals(char[] first, char[] second) {
        // Two nulls are equal, but a null and an empty array are not; otherwise lengths and each
        // char are compared.
        return Arrays.equals(first, second);
    }

    public static boolean isNullOrEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static boolean isNotEmpty(char[] chars) {
        return !isNullOrEmpty(chars);
    }

    /**
     * Resolves backslash escapes: \n, \r, \t, \b, \f, \", \', \\, \/ and \\uXXXX. An unknown
     * escape or an incomplete \\u keeps its characters as they are.
     */
    public static char[] unescape(char[] escaped) {
        if (escaped == null) {
            return new char[0];
        }
        StringBuilder builder = new StringBuilder(escaped.length);
        for (int i = 0; i < escaped.length; i++) {
            char c = escaped[i];
            // A lone trailing backslash has nothing to escape and is copied as is.
            if (c != '\\' || i + 1 >= escaped.length) {
                builder.append(c);
                continue;
            }
            char next = escaped[i + 1];
            switch (next) {
                // Each known escape consumes two chars: i++ here plus the loop's own step.
                case 'n': builder.append('\n'); i++; break;
                case 'r': builder.append('\r'); i++; break;
                case 't': builder.append('\t'); i++; break;
                case 'b': builder.append('\b'); i++; break;
                case 'f': builder.append('\f'); i++; break;
                case '"': builder.append('"'); i++; break;
                case '\'': builder.append('\''); i++; break;
                case '\\': builder.append('\\'); i++; break;
                case '/': builder.append('/'); i++; break;
                case 'u':
                    // Four hex digits must follow the u, so a backslash at i needs i+5 inside the
                    // array. E.g. backslash-u-0041 consumes six chars and appends 'A'.
                    if (i + 5 < escaped.length) {
                        try {
                            builder.append((char) Integer.parseInt(new String(escaped, i + 2, 4), 16));
                            i += 5;
                            break;
                        } catch (NumberFormatException e) {
                            // not a \\uXXXX escape: keep the characters
                        }
                    }
                    // The fallback keeps only the backslash, and i is not advanced, so the 'u' and
                    // what follows are copied by later iterations.
                    builder.append(c);
                    break;
                default:
                    // An unknown escape such as backslash-q works the same way: the backslash is
                    // kept here and the q follows on the next pass.
                    builder.append(c);
                    break;
            }
        }
        char[] result = new char[builder.length()];
        // Copying through getChars rather than toString avoids making a String of the result.
        builder.getChars(0, builder.length(), result, 0);
        return result;
    }
}
