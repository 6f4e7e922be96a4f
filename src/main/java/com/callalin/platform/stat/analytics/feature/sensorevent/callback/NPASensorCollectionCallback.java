/*
 * Callback for the outcome of a sensor collection, with a reason string on failure.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent.callback;

public interface NPASensorCollectionCallback {
  void onSuccess();

  void onFailure(String reason);
}
