/*
 * Callback with one method, cancel, whose boolean result each implementer supplies.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent.callback;

public interface NPASensorLogCallback {
  boolean cancel();
}
