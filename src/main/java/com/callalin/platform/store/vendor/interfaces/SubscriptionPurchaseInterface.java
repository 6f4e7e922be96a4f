/*
 * The original id matches the part that ends a server subscription_key after the package name.
 */
package com.callalin.platform.store.vendor.interfaces;

/**
 * A subscription purchase, which carries the id of the original purchase for linking.
 */
public interface SubscriptionPurchaseInterface {
    String getOriginalId();
}
