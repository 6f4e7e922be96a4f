/*
 * Callback that hands an implementer one configuration name string and returns nothing.
 */
package com.callalin.platform.stat.analytics.feature.config.callback;

public interface NPAConfigurationSetupCallback {

    void setupConfigurationInfo(String configurationName);
}
