// Stand-in for the Naver ID login SDK v4 (com.nhn.android.naverlogin), which no registry here serves:
// data.OAuthErrorCode (codes keep the SDK's values).
package com.nhn.android.naverlogin.data;

/**
 * Only some of the SDK's error codes are defined in this stub.
 */
public enum OAuthErrorCode {
    NONE(""),
    CLIENT_ERROR_NO_CLIENTID("no_client_id"),
    SERVER_ERROR_INVALID_REQUEST("invalid_request"),
    SERVER_ERROR_INVALID_TOKEN("invalid_token"),
    SERVER_ERROR_ACCESS_DENIED("access_denied"),
    CLIENT_USER_CANCEL("user_cancel"),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
