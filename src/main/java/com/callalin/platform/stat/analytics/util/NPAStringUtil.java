/*
 * Formats with Locale.US so digits and separators ignore the device locale.
 */
package com.callalin.platform.stat.analytics.util;

import java.util.Locale;

public class NPAStringUtil {

    public static String formatWithUSLocale(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
