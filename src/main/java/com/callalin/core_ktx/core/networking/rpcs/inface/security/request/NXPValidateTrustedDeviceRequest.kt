/*
 * GET request that asks whether this device is registered as a trusted device. It has no path
 * variables or body, so the call depends only on the headers built from the credential and the
 * common preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

class NXPValidateTrustedDeviceRequest(
    override var authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {
    /**
     * Null here means no path variables and no request values are sent.
     */
    override val pathVariable: MutableList<Pair<*, *>>? = null
    override val requestValues: MutableMap<String, Any?>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/use-case/trusted-device/registered-status"

    /**
     * The getter builds a new map on each read, so each send uses the current preference values.
     */
    override val additionalHeaders: MutableMap<String, Any?> get() {
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        return mutableMapOf<String, Any?>().apply {
            // A null npToken is sent as an empty auth-token header rather than omitting the
            // header.
            put("auth-token", authRequestCredential.npToken ?: "")
            put("app-ver", preferenceController.getAppVersionCode())
            put("uuid", preferenceController.getUUID())
            put("locale", preferenceController.getLocale())
        }
    }
}
