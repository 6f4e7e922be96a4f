/*
 * Returns an empty string for any input, which NPALogFilterManager treats as dropping the field.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

public class NPAExcludeFilter implements INPAFilter {
    @Override
    public String filter(String data) {
        return "";
    }
}
