// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// vo.ErrorVo, the result code of a request (0 when it succeeded).
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    private final int errorCode;
    private final String errorString;
    private final String errorDetailsString;

    public ErrorVo(int errorCode, String errorString, String errorDetailsString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.errorDetailsString = errorDetailsString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getErrorDetailsString() {
        return errorDetailsString;
    }

    public String dump() {
        return "ErrorCode : " + errorCode + "\nErrorString : " + errorString + "\nErrorDetailsString : " + errorDetailsString;
    }
}
