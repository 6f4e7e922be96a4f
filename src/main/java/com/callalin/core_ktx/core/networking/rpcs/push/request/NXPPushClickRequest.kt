/*
 * POST request recording a push click. The body is built once at construction from the service id,
 * the push and message ids, and the device's uuid2.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

internal class NXPPushClickRequest(val pushID: String, val messageId: String) :
    NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, Any>>? = null

    override var requestValues: Map<String, Any>? = mapOf<String, Any>(
        "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
        "pushID" to pushID,
        "udid" to NXToyCommonPreferenceController.getInstance().uuid2,
        "messageId" to messageId
    )

    override val path: String = "/sdk/push/click"
}
