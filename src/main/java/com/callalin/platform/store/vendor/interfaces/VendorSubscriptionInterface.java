/*
 * An extra contract for vendors that sell subscriptions. The query and acknowledge methods reuse
 * VendorInterface's purchase-list and consume callbacks, so they report results the same way.
 */
package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

/**
 * Subscription features of a vendor: the store's management pages, subscription purchases and
 * acknowledgement.
 */
public interface VendorSubscriptionInterface {
    void openSubscriptionManagement(Activity activity, String productId);

    void openPaymentMethodsManagement(Activity activity);

    void querySubscriptionPurchase(VendorInterface.IABQueryPurchasesCallback callback);

    void acknowledgePurchase(String purchaseToken, VendorInterface.IABConsumeCallback callback);
}
