/*
 * Callback that delivers one country-name string to an implementer and returns nothing.
 */
package com.callalin.platform.stat.analytics.feature.config.callback;

public interface NPACountryNameCallback {
    void setupCountryNameInfo(String countryNameInfo);
}
