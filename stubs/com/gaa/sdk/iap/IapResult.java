// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// iap.IapResult, the response code of a request (codes keep the SDK's values).
package com.gaa.sdk.iap;

public class IapResult {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final int responseCode;
    private final String message;

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == RESULT_OK;
    }

    @Override
    public String toString() {
        return "IapResult{responseCode=" + responseCode + ", message='" + message + "'}";
    }
}
