// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// vo.ConsumeVo, the outcome of consuming one purchase.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class ConsumeVo {

    private final String purchaseId;
    private final int statusCode;

    public ConsumeVo(String jsonString) {
        JSONObject json = BaseVo.parse(jsonString);
        purchaseId = json.optString("mPurchaseId");
        statusCode = json.optInt("mStatusCode");
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
