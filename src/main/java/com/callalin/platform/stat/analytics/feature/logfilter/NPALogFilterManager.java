/*
 * Holds a per-field filter map that rewrites common log header fields. Filters are registered
 * through addFilterKey, only before the SDK starts getting ready and only for common fields
 * outside the unfiltered list; filterCommonLogHeader later applies them to a header map in place.
 * The three filter objects are created lazily and shared by every key that uses the same type.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum NPALogFilterManager {

    INSTANCE;


    /**
     * Filter map per log field key
     */
    private Map<String, INPAFilter> filterData;

    /**
     * NPAExcludeFilter instance to filter type {@link NPALogFieldFilterType#NPALogFieldFilterTypeExclude}
     */
    private NPAExcludeFilter excludeFilter;
    /**
     * NPAHashingFilter instance to filter type {@link NPALogFieldFilterType#NPALogFieldFilterTypeHashing}
     */
    private NPAHashingFilter hashingFilter;
    /**
     * NPAMaskingFilter instance to filter type {@link NPALogFieldFilterType#NPALogFieldFilterTypeMasking}
     */
    private NPAMaskingFilter maskingFilter;

    /**
     * Fields that cannot set filter
     */
    private final Set<String> UNFILTERED_LIST_ALL_TYPES = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(
                            "createdate", "sequenceno", "typeseqno", "type", "serviceid", "currentstep", "version",
                            "timesync", "sdk_iid", "datasender")));

    /**
     * Base log fields types
     */
    private final Set<String> COMMON_FIELD_TYPES = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(
                            "version", "serviceid", "sessionid", "timesync", "ipaddress", "type", "sequenceno", "typeseqno",
                            "createdate", "currentstep", "mid", "uuid", "uuid2", "adid",
                            "countryname", "applocale", "carriername", "ostype", "osname", "devicename", "appversioncode",
                            "appversion", "appid", "appplayertype", "sdk_iid", "datasender", "npsn", "guid", "accountno",
                            "accounttype", "umk", "nexonsn", "nexonsntype", "tpatype")));

    /**
     * Add custom field filter
     * <p>
     * The fields of the log are specified in the log entity.
     * Filter types defined in {@link NPALogFieldFilterType} are supported.
     *
     * @param fieldKey the field key to filter string
     * @param filterType {@link NPALogFieldFilterType} : filter type
     * @return true when added successfully
     */
    public boolean addFilterKey(String fieldKey, NPALogFieldFilterType filterType) {
        if (fieldKey == null || fieldKey.isEmpty() || filterType == null) {
            NPALogger.e("key / filter type null or empty!");
            return false;
        }

        // Any state at or past STATE_GETTING_READY rejects the call, so filter setup has to come
        // before the start sequence.
        if (NPAStateManager.getInstance().getCurrentState() >= NPAStateManager.STATE_GETTING_READY) {
            NPALogger.e("Already analytics start! You must set filter before analytics start.");
            return false;
        }

        // Only keys in COMMON_FIELD_TYPES and not in UNFILTERED_LIST_ALL_TYPES pass: "adid" is
        // accepted, "version" is in both sets and is rejected, and a key in neither set is
        // rejected.
        if (checkUnfilteredKey(fieldKey)) {
            NPALogger.e("This key is unfiltered key! key : "+fieldKey+", Filter type : "+filterType);
            return false;
        }

        // The map is created on the first accepted call; until then filterCommonLogHeader returns
        // the body untouched.
        if (filterData == null) {
            filterData = new HashMap<>();
        }

        // NPALogFieldFilterTypeNone maps to no filter, so passing it clears any filter already set
        // for the key and still returns true; setting a key again replaces its earlier filter.
        final INPAFilter logFilter = getLogFilter(filterType);
        if (logFilter != null) {
            filterData.put(fieldKey, logFilter);
        } else if (filterData.containsKey(fieldKey)) {
            filterData.remove(fieldKey);
        }

        NPALogger.i("set filter key: "+fieldKey+", Filter type : "+filterType);

        return true;
    }

    /**
     * Mutates and returns the same map; the loop runs over the filter keys, not the body, so
     * removing body entries inside it is allowed.
     */
    public Map<String, Object> filterCommonLogHeader(Map<String, Object> body) {

        if (filterData == null || filterData.isEmpty()) {
            return body;
        }

        for (String fieldKey : filterData.keySet()) {
            if (!body.containsKey(fieldKey))
                continue;
            Object _value = body.get(fieldKey);
            // A filtered key whose value is null is dropped from the body whatever its filter
            // type.
            if (_value == null) {
                body.remove(fieldKey);
                continue;
            }

            // Non-string values are converted by string concatenation, so the Integer 42 becomes
            // "42", and the filtered result is stored as a String.
            String value = _value instanceof String ? (String) _value : _value + "";
            INPAFilter logFilter = filterData.get(fieldKey);
            String filteredValue = logFilter.filter(value);

            // A null result keeps the original value; an empty result removes the field only for
            // the exclude filter, while an empty result from masking an empty value is written
            // back as empty.
            if (filteredValue == null) {
                continue;
            } else if (filteredValue.isEmpty() && logFilter instanceof NPAExcludeFilter) {
                body.remove(fieldKey);
            } else {
                body.put(fieldKey, filteredValue);
            }
        }
        return body;
    }

    /**
     * Returns the lazily created shared instance for the type, or null for
     * NPALogFieldFilterTypeNone.
     */
    private INPAFilter getLogFilter(NPALogFieldFilterType filterType) {

        INPAFilter logFilter = null;
        if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeExclude)) {
            if (excludeFilter == null) {
                excludeFilter = new NPAExcludeFilter();
            }
            logFilter = excludeFilter;
        } else if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeHashing)) {
            if (hashingFilter == null) {
                hashingFilter = new NPAHashingFilter();
            }
            logFilter = hashingFilter;
        } else if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeMasking)) {
            if (maskingFilter == null) {
                maskingFilter = new NPAMaskingFilter();
            }
            logFilter = maskingFilter;
        }
        return logFilter;
    }

    /**
     * Returns true, meaning the key may not be filtered, when it is not a common field or is in
     * the always-unfiltered set.
     */
    private boolean checkUnfilteredKey(String key) {
        if (!COMMON_FIELD_TYPES.contains(key)) {
            return true;
        } else if (UNFILTERED_LIST_ALL_TYPES.contains(key)) {
            return true;
        }

        return false;
    }
}
