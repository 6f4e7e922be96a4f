/*
 * Holds the per-key filters applied to common log header fields. addFilterKey works only before
 * analytics starts. It checks the key against two fixed name sets and maps it to one shared filter
 * instance per type. filterCommonLogHeader then walks those keys and hashes, masks or drops the
 * matching header values in the map it is given.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public enum NPALogFilterManager {
    INSTANCE;

    /**
     * Created lazily in getLogFilter and shared by every key using the same type.
     */
    private NPAExcludeFilter excludeFilter;
    private NPAHashingFilter hashingFilter;
    private NPAMaskingFilter maskingFilter;

    /**
     * Stays null until the first accepted addFilterKey call. Each value is non-null, because the
     * None type removes the key instead of storing null.
     */
    private Map<String, INPAFilter> filterData;

    private final Set<String> UNFILTERED_LIST_ALL_TYPES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("createdate",
                    "sequenceno",
                    "type",
                    "serviceid",
                    "currentstep",
                    "version",
                    "timesync")));

    private final Set<String> COMMON_FIELD_TYPES =
            Collections.unmodifiableSet(new HashSet<>(Arrays
                    .asList("version",
                            "serviceid",
                            "sessionid",
                            "timesync",
                            "ipaddress",
                            "type",
                            "sequenceno",
                            "createdate",
                            "currentstep",
                            "mid",
                            "uuid",
                            "uuid2",
                            "adid",
                            "countryname",
                            "applocale",
                            "carriername",
                            "ostype",
                            "osname",
                            "devicename",
                            "appversioncode",
                            "appversion",
                            "appid",
                            "appplayertype",
                            "npsn",
                            "accountno",
                            "accounttype",
                            "umk",
                            "nexonsn",
                            "tpatype")));

    // Only common header keys outside the always-unfiltered list may be filtered.
    private boolean checkUnfilteredKey(String key) {
        // For "uuid" (common, not in the unfiltered set) this gives false, so it can be filtered.
        // "type" (in both sets) and an unknown name like "foo" (in neither) give true and are
        // rejected.
        boolean result = true;
        String filterField = key;

        if (COMMON_FIELD_TYPES.contains(filterField)) {
            if (UNFILTERED_LIST_ALL_TYPES.contains(filterField)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    private INPAFilter getLogFilter(NPALogFieldFilterType filterType) {
        INPAFilter result = null;

        // filterType is non-null here because addFilterKey rejects null. NPALogFieldFilterTypeNone
        // matches no branch and returns null.
        if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeExclude)) {
            if (excludeFilter == null) {
                excludeFilter = new NPAExcludeFilter();
            }
            result = excludeFilter;
        } else if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeHashing)) {
            if (hashingFilter == null) {
                hashingFilter = new NPAHashingFilter();
            }
            result = hashingFilter;
        } else if (filterType.equals(NPALogFieldFilterType.NPALogFieldFilterTypeMasking)) {
            if (maskingFilter == null) {
                maskingFilter = new NPAMaskingFilter();
            }
            result = maskingFilter;
        }

        return result;
    }

    public boolean addFilterKey(String key, NPALogFieldFilterType filterType) {
        boolean result = false;
        if (key == null || key.isEmpty() || filterType == null) {
            NPALogger.e("key / filter type null or empty!");
            return result;
        }

        // state 1 and above means analytics has already started
        int sdkState = NPAStateManager.getInstance().getCurrentState();
        if (sdkState >= 1) {
            NPALogger.e("Already analytics start! You must set filter before analytics start.");
            return result;
        }

        // A true result means the key may not be filtered.
        boolean check = checkUnfilteredKey(key);
        if (check) {
            NPALogger.e("This key is unfiltered key! key : " + key + ", Filter type : " + filterType);
            return result;
        }

        if (filterData == null) {
            filterData = new HashMap<>();
        }

        INPAFilter data;
        data = getLogFilter(filterType);
        if (data != null) {
            // A second call for the same key replaces its earlier filter.
            filterData.put(key, data);
        } else {
            // The None type removes any earlier filter for the key, and the call still returns
            // true.
            if (filterData.containsKey(key)) {
                filterData.remove(key);
            }
        }

        NPALogger.i("set filter key: " + key + ", Filter type : " + filterType);
        result = true;

        return result;
    }

    public Map<String, Object> filterCommonLogHeader(Map<String, Object> commonLogHeader) {
        // With no filters, the header map is returned untouched.
        if (filterData == null || filterData.isEmpty()) {
            return commonLogHeader;
        }

        Set<String> filterSet;
        Iterator<String> iterator;

        filterSet = filterData.keySet();
        iterator = filterSet.iterator();

        // The loop iterates filterData's keys, not the header's, so removing header entries inside
        // it does not disturb this iterator.
        while (iterator.hasNext()) {
            String key = iterator.next();

            if (!commonLogHeader.containsKey(key)) {
                continue;
            }

            Object originData = commonLogHeader.get(key);
            // A null header value is removed rather than filtered.
            if (originData == null) {
                commonLogHeader.remove(key);
                continue;
            }

            String data;
            if (originData instanceof String) {
                data = (String) originData;
            } else {
                // Non-string values are converted with string concatenation, e.g. Integer 42
                // becomes "42". After filtering, the stored value is a String.
                data = originData + "";
            }

            INPAFilter filter = filterData.get(key);
            String filteredData = filter.filter(data);
            // Hashing returns null only for null input, which the check above already excludes. A
            // null result keeps the original value.
            if (filteredData == null) {
                continue;
            }

            // Only the exclude filter drops a key. An empty result from another filter is stored
            // as "".
            if ((filteredData.isEmpty() && filter instanceof NPAExcludeFilter)) {
                commonLogHeader.remove(key);
                continue;
            }

            // Writes into the caller's map, e.g. "uuid" = "abcdef" under masking becomes "abc***".
            commonLogHeader.put(key, filteredData);
        }

        return commonLogHeader;
    }
}
