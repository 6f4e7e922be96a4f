package com.callalin.platform.stat.analytics.feature.logfilter;

/**
 * NPA Log Filter Interface
 */
public interface INPAFilter {

    /**
     * Filtering value
     *
     * @param value value before filtering
     * @return value after filtering
     */
    String filter(String value);
}
