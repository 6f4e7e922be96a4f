/*
 * Wraps a caller's callback so Bolt token errors are handled before the caller sees the response.
 * An invalid-token code tells the manager's token event to delete the request's token, and the
 * response is still delivered. An expired-token code triggers a token refresh on IO, launched from
 * a Main-scoped coroutine. On success the new token is stored through the token event and on the
 * request, and the same request is re-enqueued with the caller's original callback. If the refresh
 * fails, the caller gets an INVALID_NETWORK failure. Failures from the request itself pass
 * straight through.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EnqueueCallback<ResponseType : NXPResponse> (
    private val nxpRequest: NXPRequest,
    private val manager: NXPBoltRequestManager,
    private val callback: NXPNetworkCallback<ResponseType>,
    private val responseType: Class<ResponseType>
) : NXPNetworkCallback<ResponseType> {
    override fun onSuccess(response: ResponseType) {
        // Only Bolt responses carry errorCode, so any other response type goes directly to the
        // caller.
        if (response is NXPBoltResponseBase) {
            when (response.errorCode) {
                // NPToken 인증이 유효하지 않은 경우
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code -> {
                    if (nxpRequest is NXPBoltRequestBase) {
                        // There is no return here, so execution falls through to
                        // callback.onSuccess and the caller still receives this error response.
                        manager.tokenUpdateEvent.onDeleteToken(null, nxpRequest.npToken)
                    }
                }
                // NPToken 이 만료된 경우
                NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code -> {
                    // In the expired case the original response is never delivered; the caller
                    // sees either the retried result or the refresh failure.
                    CoroutineScope(Dispatchers.Main).launch {
                        val response =
                            withContext(Dispatchers.IO) { manager.createTokenRequest() }

                        if(response != null) {
                            val npToken = response.result.npToken

                            manager.tokenUpdateEvent.onUpdateToken(null, npToken)

                            if (nxpRequest is NXPBoltRequestBase) {
                                // Setting npToken also rebuilds the request's encrypted npparams
                                // header, so the retry carries the new token.
                                nxpRequest.npToken = npToken
                            }
                            // The retry passes the caller's callback rather than this wrapper, so
                            // the caller receives the retried result directly.
                            manager.enqueue(nxpRequest, responseType, callback)
                        } else {
                            callback.onFailure(NXPError(
                                NXToyErrorCode.INVALID_NETWORK.code,
                                "Token refresh fail.",
                                "Token refresh fail."
                            ))
                        }
                    }
                    // Returning here stops the expired response from reaching the caller now; the
                    // coroutine above answers it later.
                    return
                }
            }
        }

        callback.onSuccess(response)
    }

    override fun onFailure(nxpError: NXPError) {
        callback.onFailure(nxpError)
    }

}
