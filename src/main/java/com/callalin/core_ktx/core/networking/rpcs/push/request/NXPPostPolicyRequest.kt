/*
 * POST request that updates the push policy. The body always carries the service id, session
 * token, device uuid and a fixed platform value of "1", plus the optional push and kind maps.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

internal class NXPPostPolicyRequest(
    val push: Map<String, Any>? = null,
    val kind: Map<String, Any>? = null
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, Any>>? = null

    override var requestValues: Map<String, Any>?

    override val path: String = "/sdk/push/policy"

    init {
        requestValues = buildMap<String, Any> {
            put("svcID", NXPApplicationConfigManager.getInstance().serviceId)
            put("npToken", NXToySessionManager.getInstance().session.nptoken)
            put("udid", NXToyCommonPreferenceController.getInstance().uuid)
            put("platform", "1")
            // Null push or kind maps are left out of the body rather than sent as null values.
            push?.let { put("push", it) }
            kind?.let { put("kind", it) }
        }
    }
}
