/*
 * Replaces any value with an empty string, which the log filter manager treats as removing the
 * field.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

public class NPAExcludeFilter implements INPAFilter {

    @Override
    public String filter(String value) {
        return "";
    }
}
