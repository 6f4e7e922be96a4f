/*
 * Models a trusted-device validation reply that Gson fills from JSON, holding the service name and
 * a nested result with a status and device counts.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

data class NXPValidateTrustedDeviceResponse (
    val service: String? = null,
    val result: ResultSet? = null
): NXPSdkApiResponseBase() {
    data class ResultSet(
        val status: Int,
        @SerializedName("current_device_count")
        val currentDeviceCount: Int,
        @SerializedName("max_device_count")
        val maxDeviceCount: Int
    )
}
