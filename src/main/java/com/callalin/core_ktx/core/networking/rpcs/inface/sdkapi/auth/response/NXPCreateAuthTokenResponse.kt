/*
 * Models the auth-token reply, where result.authToken is filled from either the authToken or
 * auth_token key.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

data class NXPCreateAuthTokenResponse(val result: ResultSet) : NXPSdkApiResponseBase() {
    data class ResultSet(
        @SerializedName(value = "authToken", alternate = ["auth_token"]) val authToken: String? = null
    )
}
