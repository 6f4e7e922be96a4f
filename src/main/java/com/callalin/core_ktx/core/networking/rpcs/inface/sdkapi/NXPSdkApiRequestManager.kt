/*
 * Adds token-expiry handling for SDK API calls, both callback-based and suspending, on top of the
 * inherited request manager. Response bodies are rewritten with this class's alternate error field
 * names, then parsed into the requested type. When a request implementing NXPToyTokenExpiryHandler
 * fails, its error code decides the outcome. An unauthorized token is announced for deletion and
 * the failure is passed on. An expired token is refreshed, published through tokenUpdateEvent and
 * applied to the request, and the request is then sent again.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.suspendCancellableCoroutine

class NXPSdkApiRequestManager : NXPInfaceRequestManager() {

    /**
     * Shared publisher that both the enqueue and execute paths use to announce token updates and
     * deletions; every call in this class passes null as the first argument.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    /**
     * Alternate JSON names for the error code, text and detail, which onSuccess hands to
     * convertCustomDeserializeFieldIfNeeded before parsing.
     */
    override val deserializeRule: NXPCustomDeserializeField =
        object : NXPCustomDeserializeField {
            override val alternateErrorCodeName: String = "code"
            override val alternateErrorTextName: String = "message"
            override val alternateErrorDetailName: String = "detail_message"
        }

    /**
     * Any exception from conversion or parsing, including a null parse result tripping the !!
     * below, is logged and returned as a parse error for responseType rather than thrown.
     */
    override fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> = try {
        val convertedBaseBody = bodyPlain.convertCustomDeserializeFieldIfNeeded(
            deserializeRule
        )
        val data = NXPJsonUtil.fromObject(
            convertedBaseBody,
            responseType
        )!!
        Result.success(data)
    } catch (e: Exception) {
        ToyLog.e(
            DefaultCategory.COMMON,
            "Sdk-Api request is failure($e)"
        )
        Result.failure(createParseError(responseType))
    }

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // Wraps the caller's callback so that failures can be checked for token problems before
        // they are reported; successes pass straight through.
        super.enqueue(nxpRequest, responseType, object : NXPNetworkCallback<T> {
            override fun onSuccess(response: T) {
                callback.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                if (nxpRequest is NXPToyTokenExpiryHandler) {
                    when (nxpRequest.validateAuth(nxpError.errorCode)) {
                        // The stored token, if present, is announced for deletion, and control
                        // then falls through to report the original error.
                        NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                            nxpRequest.authRequestCredential.npToken?.let {
                                tokenUpdateEvent.onDeleteToken(null, it)
                            }
                        }
                        NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                            // Retry the request once the token has been refreshed
                            nxpRequest.refreshToken(
                                { token ->
                                    tokenUpdateEvent.onUpdateToken(null, token)
                                    nxpRequest.updateWith(token)
                                    // Calling this enqueue again, rather than super's, keeps the
                                    // wrapper in place, so a retry that meets an expired token
                                    // again triggers another refresh.
                                    enqueue(nxpRequest, responseType, callback)
                                },
                                {
                                    errorCode, errorText, errorDetail ->
                                    callback.onFailure(NXPError(errorCode, errorText, errorDetail))
                                }
                            )
                            // Returning here keeps the original expiry error from reaching the
                            // caller, who gets only the retry's outcome or the refresh error.
                            return
                        }
                        else -> {
                        }
                    }
                }

                callback.onFailure(nxpError)
            }
        })
    }

    override suspend fun <T : NXPResponse> execute(
        request: NXPRequest,
        clazz: Class<T>
    ): Result<T> {
        val result = super.execute(request, clazz)
        // A successful result returns at once; a failure is expected to carry an NXPError.
        val nxpError = (result.exceptionOrNull() ?: return result) as NXPError
        if (request is NXPToyTokenExpiryHandler) {
            when (request.validateAuth(nxpError.errorCode)) {
                NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                    request.authRequestCredential.npToken?.let {
                        tokenUpdateEvent.onDeleteToken(null, it)
                    }
                    return result
                }
                NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                    // Retry the request once the token has been refreshed
                    val refreshResult = refreshToken(request)
                    // If the refresh succeeds, the request, now holding the new token, runs again
                    // from the top. If it fails, the caller gets the refresh error rather than the
                    // original one.
                    return refreshResult.fold(
                        onSuccess = { execute(request, clazz) },
                        onFailure = { Result.failure(it) }
                    )
                }
                NXPToyTokenExpiryHandler.AuthState.Normal -> {
                    return result
                }
            }
        }

        return result
    }

    /**
     * Turns the handler's callback-style refresh into a suspending call. The new token is
     * published and applied to the request before resuming, so the caller's retry already uses it.
     */
    private suspend fun refreshToken(nxpRequestTokenExpiryHandler: NXPToyTokenExpiryHandler): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            nxpRequestTokenExpiryHandler.refreshToken(
                {
                    tokenUpdateEvent.onUpdateToken(null, it)
                    nxpRequestTokenExpiryHandler.updateWith(it)
                    cont.safeResume(Result.success(Unit))
                },
                { errorCode, errorText, errorDetail ->
                    cont.safeResume(
                        Result.failure(NXPError(errorCode, errorText, errorDetail))
                    )
                }
            )
        }
    }
}
