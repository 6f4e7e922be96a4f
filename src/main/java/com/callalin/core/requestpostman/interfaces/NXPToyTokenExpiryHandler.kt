/*
 * Defines the steps a request takes on an auth error: validateAuth classifies the error code,
 * refreshToken reports through one of the two callbacks, and updateWith puts the new token into
 * authRequestCredential.
 */
package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

/**
 * A request that takes part in token-expiry handling: it tells which of its error codes mean an
 * invalid or expired token, refreshes the token itself and then carries the new one.
 */
interface NXPToyTokenExpiryHandler {

    /**
     * Normal means the error code is not a token problem; the other two states separate an
     * unauthorized token from an expired one.
     */
    enum class AuthState {
        Normal,
        UnauthorizedAuthToken,
        ExpiredAuthToken
    }

    fun interface TokenRefreshSuccessCallback {
        fun onSuccess(npToken: String)
    }

    fun interface TokenRefreshFailureCallback {
        fun onFailed(errorCode: Int, errorText: String?, errorDetail: String?)
    }

    /**
     * Declared var, so the credential can be replaced after construction.
     */
    var authRequestCredential: NXPAuthRequestCredential

    fun validateAuth(errorCode: Int): AuthState

    fun refreshToken(
        successCallback: TokenRefreshSuccessCallback,
        failureCallback: TokenRefreshFailureCallback
    )

    fun updateWith(npToken: String)
}
