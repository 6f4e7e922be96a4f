/*
 * Static helpers that treat null and empty alike for strings, collections and maps.
 */
package com.callalin.platform.stat.analytics.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks used throughout the analytics code.
 */
public class NPAEmptyUtil {

    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * True only when both values are null, so two nulls count as equal.
     */
    public static boolean isNull(Object value, Object other) {
        // False when exactly one is null, and also when both are non-null, even if they are equal.
        return value == null && other == null;
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace is not empty here, so a single space returns false.
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> values) {
        return values == null || values.isEmpty();
    }
}
