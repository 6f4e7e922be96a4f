/*
 * Describes a GET to /v1/enter that carries market type, client id and package name from the Enter
 * payload, with no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampEnterRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Enter>,
) : NXPStampRequestBase(api.api.ticket) {
    override val path: String
        get() = "/v1/enter"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    /**
     * Values are read from the payload once, at construction, not each time the request is sent.
     */
    override var requestValues: Map<String, String> =
        mapOf(
            "market_type" to api.api.marketType,
            "client_id" to api.api.clientId,
            "package_name" to api.api.packageName
        )
}
