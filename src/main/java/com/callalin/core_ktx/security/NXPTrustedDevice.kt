/*
 * Asks the SDK API whether the current device is trusted, sending the session's auth request
 * credential, and reports the outcome through a two-argument callback. On success the callback
 * gets the response and a null error. On failure it gets a null response and the error, so exactly
 * one argument is non-null.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse

object NXPTrustedDeviceKt {

    fun validateTrustedDevice(callback: (NXPValidateTrustedDeviceResponse?, NXPError?) -> Unit) {
        // The credential is read when this call is made, so it reflects the session as it stands
        // at that moment.
        val authRequestCredential = NXToySessionManager.getInstance().authRequestCredential
        val request = NXPValidateTrustedDeviceRequest(
            authRequestCredential = authRequestCredential
        )
        // A new request manager is created for each validation, so calls share no state.
        NXPSdkApiRequestManager().enqueue(
            nxpRequest = request,
            responseType = NXPValidateTrustedDeviceResponse::class.java,
            callback = object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                    callback.invoke(response, null)
                }

                override fun onFailure(nxpError: NXPError) {
                    callback.invoke(null, nxpError)
                }
            }
        )
    }
}
