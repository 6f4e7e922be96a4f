// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// oauth.NidOAuthErrorCode (codes keep the SDK's values).
package com.navercorp.nid.oauth

/**
 * Only a few of the SDK's error codes are defined in this stub, while the SDK's enum has many
 * more.
 */
enum class NidOAuthErrorCode(val code: String, val description: String) {
    NONE("", ""),
    CLIENT_ERROR_NO_CLIENTID("no_client_id", "The client id has not been set."),
    SERVER_ERROR_INVALID_REQUEST("invalid_request", "The request is missing a parameter or is malformed."),
    SERVER_ERROR_ACCESS_DENIED("access_denied", "The user or the server denied the request."),
    CLIENT_USER_CANCEL("user_cancel", "The user cancelled the login."),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task", "The login activity was destroyed because the calling activity is singleTask.");
}
