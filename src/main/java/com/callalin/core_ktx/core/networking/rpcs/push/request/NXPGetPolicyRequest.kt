/*
 * GET request for the push policy of the current service and session, with the caller's locale
 * sent as a header and an empty query map.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

internal class NXPGetPolicyRequest(locale: String) : NXPPushRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override var requestValues: Map<String, Any> = emptyMap()

    override val additionalHeaders: Map<String, Any> = mapOf(
        "locale" to locale
    )

    /**
     * Property initializers run top to bottom, so this list is filled before path below calls
     * assembledPaths() during construction.
     */
    override val pathVariable: List<Pair<String, Any>> = buildList {
        add("svcID" to NXPApplicationConfigManager.getInstance().serviceId)
        add("npToken" to NXToySessionManager.getInstance().session.nptoken)
    }

    override val path: String = "/sdk/push/policy/${assembledPaths()}"
}
