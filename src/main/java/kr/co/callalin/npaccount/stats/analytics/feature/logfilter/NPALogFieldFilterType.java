/*
 * Lists the per-field filter choices. NPALogFieldFilterTypeNone maps to no filter and, passed to
 * addFilterKey, clears a key's filter.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

public enum NPALogFieldFilterType {
    NPALogFieldFilterTypeNone,
    NPALogFieldFilterTypeExclude,
    NPALogFieldFilterTypeHashing,
    NPALogFieldFilterTypeMasking;
}
