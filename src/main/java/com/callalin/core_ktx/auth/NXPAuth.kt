/*
 * Requests a web token for identity verification and reports the outcome through a callback. The
 * request goes through the shared postman, whose lambda receives the reply. A success code yields
 * the state and the web token, and any other code becomes an NXPError carrying the reply's code,
 * text and detail.
 */
package com.callalin.core_ktx.auth

import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

@ExcludeFromDocs
object NXPAuth {
    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        val toyRequest = NXPEncryptForIdentityVerificationRequest()
        NXToyRequestPostman.getInstance().postRequest(toyRequest) { toyResponse ->
            when (toyResponse.errorCode) {
                NXToyErrorCode.SUCCESS.value -> {
                    // Reached only on the success code; if the reply were another type, this cast
                    // would throw ClassCastException inside the postman's lambda.
                    val response = toyResponse as NXPEncryptForIdentityVerificationResponse
                    val state = response.result.state
                    val webToken = response.result.webToken
                    callback.onComplete(state, webToken)
                }
                else -> {
                    callback.onFailure(NXPError(toyResponse.errorCode, toyResponse.errorText, toyResponse.errorDetail))
                }
            }
        }
    }

    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)
        fun onFailure(error: NXPError)
    }
}
