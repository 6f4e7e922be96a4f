/*
 * The contract each store vendor implements, so billing code can drive any of them the same way.
 * Each operation reports through its own callback interface rather than a return value. Failures
 * arrive as an Error, and queries deliver a list or a product. The readiness checks and
 * getStoreType let callers pick a working vendor, and dispose releases it.
 */
package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;
import android.content.Context;

import com.callalin.platform.store.billing.Error;

import java.util.List;

/**
 * One store vendor's billing: setup, product queries, purchase and consume.
 */
public interface VendorInterface {

    interface IABInitCallback {
        /**
         * A setup failure carries a code plus a title and a description, unlike the Error used by
         * the other callbacks.
         */
        void onFailedToRequest(int errorCode, String title, String description);

        void onSuccess();
    }

    interface IABProductDetailsCallback {
        void onResult(List<ProductInterface> productList, Error error);
    }

    interface IABPurchasableProductCallback {
        void onResult(ProductInterface product, Error error);
    }

    interface IABQueryPurchasesCallback {
        /**
         * Carries only the list; this callback has no error argument.
         */
        void onResult(List<PurchaseInterface> purchaseList);
    }

    interface IABPurchaseCallback {
        void onFailed(Error error);

        void onSuccess(PurchaseInterface purchase);
    }

    interface IABConsumeCallback {
        void onFailed(Error error);

        void onSuccess();
    }

    void initializeIAB(Context context, String storeKey, IABInitCallback callback);

    void requestProductDetails(List<String> productIds, IABProductDetailsCallback callback);

    void queryPurchases(IABQueryPurchasesCallback callback);

    void purchaseProduct(Activity activity, String productId, int quantity, String developerPayload, String profileId, IABPurchaseCallback callback);

    void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback);

    void consumeProduct(String purchaseToken, IABConsumeCallback callback);

    void dispose();

    boolean isAvailableMultiQuantityPayment();

    String getStampIdFromDeveloperPayload(String developerPayload);

    boolean isPromotionPurchase(PurchaseInterface purchase);

    /**
     * "gps", "one" or "sgs"; empty when no vendor is available.
     */
    String getStoreType();

    boolean isNotReadyVendor();

    /**
     * The two checks are declared separately; nothing here forces isNotReadyVendor to be the
     * negation of isReadyVendor.
     */
    boolean isReadyVendor();
}
