/*
 * Static Java entry points that forward each call unchanged to the Kotlin NXPDateUtil singleton.
 * All parsing, zone and format rules live there, so this class keeps no state and adds no checks
 * of its own.
 */
package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPDateUtil;

import java.util.Date;

/**
 * Static date helpers of the Java SDK; each one applies the rules of NXPDateUtil.
 */
public class NXDateUtil {

    /**
     * Adds hours to a date string in the given format; null or empty means now (UTC), and text
     * that cannot be parsed gives "".
     */
    public static String changeHour(String date, String fromFormatString, int hour) {
        return NXPDateUtil.INSTANCE.changeHour(date, fromFormatString, hour);
    }

    public static String formattedDate(Date date, String toFormatString) {
        return NXPDateUtil.INSTANCE.formattedDate(date, toFormatString);
    }

    /**
     * Format and zone strings are passed through as given; how an unknown zone id is handled is
     * decided by NXPDateUtil.
     */
    public static String formattedMillisTime(long time, String toFormatString, String timeZone) {
        return NXPDateUtil.INSTANCE.formattedMillisTime(time, toFormatString, timeZone);
    }

    public static String getCurrentTimeFormat(String format) {
        return NXPDateUtil.INSTANCE.getCurrentTimeFormat(format);
    }

    public static String getCurrentTimeWithTimeZoneFormat(String format, String timeZone) {
        return NXPDateUtil.INSTANCE.getCurrentTimeWithTimeZoneFormat(format, timeZone);
    }

    /**
     * Whole hours of the default zone's raw offset, e.g. "9" or "-3".
     */
    public static String getCurrentTimeZoneOffset() {
        return NXPDateUtil.INSTANCE.getCurrentTimeZoneOffset();
    }
}
