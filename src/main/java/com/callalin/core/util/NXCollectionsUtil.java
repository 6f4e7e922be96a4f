/*
 * Static Java entry points that forward to the Kotlin NXPCollectionsUtil singleton, so Java
 * callers need not go through INSTANCE; the null and empty rules are the singleton's.
 */
package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPCollectionsUtil;

import java.util.Collection;
import java.util.Set;

/**
 * Null-safe collection helpers of the Java SDK; the rules are NXPCollectionsUtil's.
 */
public class NXCollectionsUtil {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return NXPCollectionsUtil.INSTANCE.isNullOrEmpty(collection);
    }

    /**
     * The elements as a set (duplicates dropped); null gives an empty set.
     */
    public static <T> Set<T> getOrEmptySet(Collection<T> collection) {
        return NXPCollectionsUtil.INSTANCE.getOrEmptySet(collection);
    }
}
