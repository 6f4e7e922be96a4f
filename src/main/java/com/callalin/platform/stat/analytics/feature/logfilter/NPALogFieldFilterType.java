package com.callalin.platform.stat.analytics.feature.logfilter;

/**
 * Filter type enumeration
 *
 * <p>
 * Below's filter type can be use,
 * <ul>
 * <li> Exclude </li>
 * <li> Hashing </li>
 * <li> Masking </li>
 * </ul>
 */
public enum NPALogFieldFilterType {

    /**
     * No filtering
     */
    NPALogFieldFilterTypeNone,

    /**
     * Exclude filter to replace log field to empty String
     */
    NPALogFieldFilterTypeExclude,

    /**
     * Hashing filter to hash log field using SHA-256
     */
    NPALogFieldFilterTypeHashing,

    /**
     * Masking filter to masking half part of log field using *
     */
    NPALogFieldFilterTypeMasking
}
