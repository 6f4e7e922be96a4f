/*
 * Formats strings with the US locale.
 */
package kr.co.callalin.npaccount.stats.analytics.util;

import java.util.Locale;

public class NPAStringUtil {
    /**
     * Locale.US keeps '.' as the decimal separator, so "%.1f" with 2.5 gives "2.5" on any device
     * locale.
     */
    public static String formatWithUSLocale(final String format, final Object... args) {
        return String.format(Locale.US, format, args);
    }
}
