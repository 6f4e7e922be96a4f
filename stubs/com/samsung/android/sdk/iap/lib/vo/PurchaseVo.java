// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// vo.PurchaseVo, a purchase (from its JSON, with the SDK's "m..." keys).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class PurchaseVo extends BaseVo {

    private final String paymentId;
    private final String purchaseId;
    private final String purchaseDate;
    private final String passThroughParam;
    private final Boolean isConsumable;

    public PurchaseVo(String jsonString) {
        super(jsonString);
        JSONObject json = parse(jsonString);
        paymentId = json.optString("mPaymentId");
        purchaseId = json.optString("mPurchaseId");
        purchaseDate = json.optString("mPurchaseDate");
        passThroughParam = json.has("mPassThroughParam") ? json.optString("mPassThroughParam") : null;
        // A missing mConsumableYN key gives null in this stub, while the SDK's PurchaseVo reports
        // false whenever the value is not "Y".
        isConsumable = json.has("mConsumableYN") ? "Y".equalsIgnoreCase(json.optString("mConsumableYN")) : null;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public Boolean getIsConsumable() {
        return isConsumable;
    }

    @Override
    public String dump() {
        return super.dump() + "\nPaymentID : " + paymentId + "\nPurchaseId : " + purchaseId
                + "\nPurchaseDate : " + purchaseDate + "\nPassThroughParam : " + passThroughParam
                + "\nIsConsumable : " + isConsumable;
    }

    @Override
    public String toString() {
        return dump();
    }
}
