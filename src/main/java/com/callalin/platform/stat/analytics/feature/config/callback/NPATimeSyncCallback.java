/*
 * Callback that delivers a time zone string with a long offset and returns nothing.
 */
package com.callalin.platform.stat.analytics.feature.config.callback;

public interface NPATimeSyncCallback {

    void setUpTimeSyncInfo(String timeZone, long timeOffset);
}
