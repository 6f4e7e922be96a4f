// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// helper.HelperDefine (the operation modes and the result codes the stand-in answers with; values
// are the SDK's).
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;

    private HelperDefine() {}

    public enum OperationMode {
        OPERATION_MODE_TEST_FAILURE,
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
