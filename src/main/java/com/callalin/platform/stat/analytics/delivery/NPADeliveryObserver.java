/*
 * Callback that receives each serialized analytics log string for delivery.
 */
package com.callalin.platform.stat.analytics.delivery;

public interface NPADeliveryObserver {
    void onDeliver(String value);
}
