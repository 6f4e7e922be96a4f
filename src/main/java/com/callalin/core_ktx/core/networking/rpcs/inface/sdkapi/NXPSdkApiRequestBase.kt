/*
 * Serves as the base for InfaceSdkApi requests, supplying the base URL and fixed client headers
 * and handling token expiry. authRequestCredential is shared state: refreshToken sends it in
 * NXPCreateAuthTokenRequest, updateWith replaces it, and updateAuthToken copies its npToken into
 * headers, so headers built after updateWith carry the new token.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request.NXPCreateAuthTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response.NXPCreateAuthTokenResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NXPSdkApiRequestBase : NXPInfaceRequestBase(), NXPToyTokenExpiryHandler {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(
            NXPApplicationConfigInterface.ServerType.InfaceSdkApi)
    override val headers: Map<String, Any> = mutableMapOf(
            "client-type" to "toy-sdk",
            "os" to NXToyCommonPreferenceController.getInstance().getOs(),
            "sdk-ver" to "1.6.7")
    override val additionalHeaders: Map<String, Any?>? = emptyMap()

    /**
     * Only the unauthorized and expired codes change the state; for example, 205002 gives
     * ExpiredAuthToken, while 200404 or 0 gives Normal.
     */
    override fun validateAuth(errorCode: Int): NXPToyTokenExpiryHandler.AuthState {
        return when (errorCode) {
            NXPSdkApiErrorCode.UnauthorizedAuthToken.code -> NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken
            NXPSdkApiErrorCode.ExpiredAuthToken.code -> NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken
            else -> NXPToyTokenExpiryHandler.AuthState.Normal
        }
    }

    override fun updateWith(npToken: String) {
        authRequestCredential = authRequestCredential.copyWith(npToken)
    }

    override fun refreshToken(
        successCallback: NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback,
        failureCallback: NXPToyTokenExpiryHandler.TokenRefreshFailureCallback
    ) {
        // Each call starts a fresh MainScope, so the callbacks run on the main thread after
        // createRefreshToken returns from the IO dispatcher; a null authToken reaches
        // successCallback as an empty string.
        MainScope().launch {
            createRefreshToken().onSuccess { result ->
                successCallback.onSuccess(result.result.authToken ?: "")
            }.onFailure {
                // The failure is logged with its code, text and detail before the same three
                // values are passed to failureCallback.
                val nxpError = it as NXPError
                ToyLog.e(
                    category = DefaultCategory.COMMON,
                    message = "Refresh token failed. errorCode: ${nxpError.errorCode}, "
                            + "errorText: ${nxpError.errorText}, "
                            + "errorDetail: ${nxpError.errorDetail}",
                )
                failureCallback.onFailed(
                    nxpError.errorCode,
                    nxpError.errorText,
                    nxpError.errorDetail)
            }
        }
    }

    /**
     * Runs the blocking execute call on Dispatchers.IO and hands back its Result, success or
     * failure, unchanged.
     */
    private suspend fun createRefreshToken(): Result<NXPCreateAuthTokenResponse> {
        return withContext(Dispatchers.IO) {
            NXPSdkApiRequestManager().execute(
                NXPCreateAuthTokenRequest(authRequestCredential),
                NXPCreateAuthTokenResponse::class.java)
        }
    }

    /**
     * Returns a copy of the receiver with an auth-token entry added or overwritten, leaving the
     * original map untouched; a null npToken gives an empty value.
     */
    internal fun Map<String, Any>.updateAuthToken(): Map<String, Any> {
        val result = this.toMutableMap()
        result["auth-token"] = authRequestCredential.npToken ?: ""

        return result
    }
}
