/*
 * Builds the push-token registration request. The init block combines the constructor arguments
 * with ldid, udid and appId read from stored preferences, and fixes platform at "1".
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

class NXPRegisterTokenRequest(
    val serviceId: String,
    val pushToken: String,
    val npToken: String,
    val country: String,
    val loc: String,
) : NXPPushRequestBase() {
    override val path: String
        get() = "/sdk/push/token"
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, Any>?

    init {
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        requestValues = mapOf(
            "svcID" to serviceId,
            "npToken" to npToken,
            "ldid" to preferenceController.uuid2,
            "udid" to preferenceController.uuid,
            "pushToken" to pushToken,
            "country" to country,
            "loc" to loc,
            "platform" to "1",
            "appId" to preferenceController.appId
        )
    }
}
