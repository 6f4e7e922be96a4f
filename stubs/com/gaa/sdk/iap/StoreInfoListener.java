// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// iap.StoreInfoListener.
package com.gaa.sdk.iap;

public interface StoreInfoListener {

    void onStoreInfoResponse(IapResult iapResult, String storeCode);
}
