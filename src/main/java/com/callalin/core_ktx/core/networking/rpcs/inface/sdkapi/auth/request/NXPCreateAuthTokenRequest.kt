/*
 * Describes the request posted to the auth-token path with a caller-supplied credential, no path
 * variables, and uuid and app-ver headers read from common preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

class NXPCreateAuthTokenRequest(override var authRequestCredential: NXPAuthRequestCredential) : NXPSdkApiRequestBase() {
    override val pathVariable: List<Pair<*, *>>? = null
    /**
     * Headers are read once at construction, so later preference changes never reach an existing
     * instance.
     */
    override val additionalHeaders: Map<String, Any> = NXToyCommonPreferenceController.getInstance().run {
        mapOf(
            "uuid" to this.uuid,
            "app-ver" to this.appVersionCode
        )
    }
    override val path: String = "/use-case/auth-token/toy"
}
