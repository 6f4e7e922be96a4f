/*
 * Hides the second half of a value by replacing those characters with asterisks.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

public class NPAMaskingFilter implements INPAFilter {

    @Override
    public String filter(String value) {
        return maskingToStar(value);
    }

    public String maskingToStar(String value) {
        if (value != null && !value.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder(value);
            int length = stringBuilder.length();
            // Masking starts at length / 2, so "abcde" becomes "ab***" and a single character
            // becomes "*"; null and empty values are returned unchanged.
            for (int i = length / 2; i < length; i++) {
                stringBuilder.setCharAt(i, '*');
            }
            value = stringBuilder.toString();
        }
        return value;
    }
}
