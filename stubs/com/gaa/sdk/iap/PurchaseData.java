// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// iap.PurchaseData, a purchase (read from its JSON, with the SDK's keys).
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    public static final int PURCHASED = 0;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    private String string(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return string("orderId");
    }

    public String getPackageName() {
        return string("packageName");
    }

    public String getProductId() {
        return string("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseId() {
        return string("purchaseId");
    }

    public String getPurchaseToken() {
        return string("purchaseToken");
    }

    public String getDeveloperPayload() {
        return string("developerPayload");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PURCHASED);
    }

    public int getQuantity() {
        return json.optInt("quantity", 1);
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
