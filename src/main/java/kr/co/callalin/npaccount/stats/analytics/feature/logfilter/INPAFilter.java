/*
 * Contract for turning one log field's text into its filtered replacement value.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

public interface INPAFilter {
    String filter(String data);
}
