/*
 * Pins down the small helpers' edge cases. The NXJsonUtil tests cover null handling when writing
 * and the fallbacks when reading. The NXDateUtil tests cover hour shifts across day and month ends
 * under a fixed time zone. The NXByteUtil and NXCharUtil tests cover hex and escape conversion.
 */
package com.callalin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.TimeZone;

public class NXJsonAndDateUtilTest {

    /**
     * The null field shows the difference between the two serializers below.
     */
    static class Model {
        String name = "toy";
        String nothing = null;
    }

    @Test
    public void jsonHelpersFollowTheirNullRules() {
        // toJsonString writes null fields as null, while toDefaultJsonString leaves them out.
        assertEquals("{\"name\":\"toy\",\"nothing\":null}", NXJsonUtil.toJsonString(new Model()));
        assertEquals("{\"name\":\"toy\"}", NXJsonUtil.toDefaultJsonString(new Model()));
        // Text that is not a JSON object passes through toDefaultJsonString unchanged.
        assertEquals("[1,2]", NXJsonUtil.toDefaultJsonString("[1,2]"));

        // Both an array and unparsable text give null instead of throwing.
        assertNull(NXJsonUtil.fromJsonString("[1,2]"));
        assertNull(NXJsonUtil.fromJsonString("not json"));
        JsonObject object = NXJsonUtil.fromJsonString("{\"code\":5,\"message\":\"m\",\"n\":null}");
        assertEquals("m", NXJsonUtil.getStringFromJsonObject(object, "message"));
        // A missing key and a JSON null both read as the empty string. A value that is not a
        // number reads as -1 from getIntFromJsonObject.
        assertEquals("", NXJsonUtil.getStringFromJsonObject(object, "absent"));
        assertEquals("", NXJsonUtil.getStringFromJsonObject(object, "n"));
        assertEquals(5, NXJsonUtil.getIntFromJsonObject(object, "code"));
        assertEquals(-1, NXJsonUtil.getIntFromJsonObject(object, "message"));

        // The Boara answer's fields are renamed to the result's before parsing.
        NXJsonUtil.changeFieldName(object, "code", "errorCode");
        assertFalse(object.has("code"));
        assertEquals(5, object.get("errorCode").getAsInt());
    }

    @Test
    public void changeHourMovesAcrossDaysAndKeepsTheFormat() {
        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
            // KST to PST as the maintenance notice does it (minus 17 hours).
            assertEquals("2020.01.01 17:00", NXDateUtil.changeHour("2020.01.02 10:00", "yyyy.MM.dd HH:mm", -17));
            // In a leap year, 23:30 on the last day of February plus 2 hours lands at 01:30 on the
            // first of March.
            assertEquals("2020.03.01 01:30", NXDateUtil.changeHour("2020.02.29 23:30", "yyyy.MM.dd HH:mm", 2));
            // Text that does not match the pattern gives the empty string.
            assertEquals("", NXDateUtil.changeHour("02/29/2020", "yyyy.MM.dd HH:mm", 2));
            // Seoul is UTC+9, reported as whole hours with no sign or padding.
            assertEquals("9", NXDateUtil.getCurrentTimeZoneOffset());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void hexAndEscapeHelpersRoundTrip() {
        // Covers a zero byte, a top-bit byte (0xFF) and the highest positive byte. Output hex is
        // upper case, and lower-case input is accepted back.
        byte[] bytes = {0x00, 0x0A, (byte) 0xFF, 0x7F};
        assertEquals("000AFF7F", NXByteUtil.bytesToHexString(bytes));
        assertTrue(java.util.Arrays.equals(bytes, NXByteUtil.HexStringToBytes("000aff7f")));
        try {
            NXByteUtil.HexStringToBytes("0G");
            throw new AssertionError("invalid hex accepted");
        } catch (IllegalArgumentException expected) {
            // the hidden placeholder keys are not hex and must not turn into a key
        }
        assertEquals("a\nb \"c\" \u00e9", new String(NXCharUtil.unescape("a\\nb \\\"c\\\" \\u00e9".toCharArray())));
    }
}
