/*
 * Builds a GET request to the Boara server's badge endpoint, with senderIds as its only request
 * value; NXPNewRecordNumResponse models the reply. The base URL is read on every access, but the
 * API key and session token headers are fixed when the object is constructed.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

internal class NXPNewRecordNumRequest(senderIds: String) : NXPInfaceRequestBase() {

    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(
            NXPApplicationConfigInterface.ServerType.BoaraServer)

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val path: String
        get() = "/box-api/v1/badge"

    override var pathVariable: List<Pair<String, Any>>? = null
        private set

    override val headers: Map<String, Any> = mutableMapOf()

    /**
     * This map is evaluated once at construction, so a session renewed later is not reflected
     * here; with no valid session, the Authorization value carries no token after the scheme.
     */
    override val additionalHeaders: Map<String, Any> = mapOf(
        "x-inface-api-key" to NXPApplicationConfigManager.getInstance().getBoaraApiKey(),
        "Authorization" to "Toy ${NXToySessionManager.getInstance().getValidSession()?.nptoken ?: ""}",
    )

    override val requestValues: Map<String, Any>? = mapOf("senderIds" to senderIds)
}
