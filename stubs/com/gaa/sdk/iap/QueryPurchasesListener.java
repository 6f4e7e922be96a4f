// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// iap.QueryPurchasesListener.
package com.gaa.sdk.iap;

import java.util.List;

public interface QueryPurchasesListener {

    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
