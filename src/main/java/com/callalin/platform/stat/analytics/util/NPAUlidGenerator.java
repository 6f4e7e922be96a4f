/*
 * Lazily created singleton around one SecureRandom; randomULID encodes a timestamp into the first
 * 10 characters and fresh random bytes into the last 16.
 */
package com.callalin.platform.stat.analytics.util;

import java.security.SecureRandom;

/**
 * Makes ULIDs: 26 Crockford base32 characters, a 48-bit millisecond timestamp followed by 80
 * random bits, so ids sort by creation time.
 */
public class NPAUlidGenerator {
    private static final char[] ENCODING = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private static final int TIMESTAMP_LENGTH = 10;
    private static final int RANDOM_LENGTH = 16;

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class Singleton {
        private static final NPAUlidGenerator INSTANCE = new NPAUlidGenerator();
    }

    public static NPAUlidGenerator getInstance() {
        return Singleton.INSTANCE;
    }

    private final SecureRandom random = new SecureRandom();

    private NPAUlidGenerator() {}

    public String randomULID() {
        // Two calls in the same millisecond share the timestamp part and differ only in the random
        // part, so their order is not guaranteed.
        return randomULID(System.currentTimeMillis());
    }

    public String randomULID(long timestamp) {
        char[] ulid = new char[TIMESTAMP_LENGTH + RANDOM_LENGTH];
        // Ten characters of 5 bits hold 50 bits, but only 48 are kept, so the first character is
        // never above 7.
        long time = timestamp & 0xFFFFFFFFFFFFL;
        // Fills from the right, lowest 5 bits first; timestamp 33 gives 0000000011.
        for (int i = TIMESTAMP_LENGTH - 1; i >= 0; i--) {
            ulid[i] = ENCODING[(int) (time & 0x1F)];
            time >>>= 5;
        }
        // Ten bytes are exactly 80 bits, enough for 16 characters of 5 bits.
        byte[] entropy = new byte[10];
        random.nextBytes(entropy);
        // 80 bits of entropy, read 5 bits at a time from the most significant end.
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            int bit = i * 5;
            int value = 0;
            for (int b = 0; b < 5; b++) {
                int pos = bit + b;
                // For i = 1, bits 5 to 9 take the low 3 bits of entropy[0] and the top 2 bits of
                // entropy[1].
                int bitValue = (entropy[pos / 8] >> (7 - pos % 8)) & 1;
                value = (value << 1) | bitValue;
            }
            ulid[TIMESTAMP_LENGTH + i] = ENCODING[value];
        }
        return new String(ulid);
    }
}
