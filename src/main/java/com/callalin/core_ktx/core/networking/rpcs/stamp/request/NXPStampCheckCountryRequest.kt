/*
 * Describes a POST to /v1/check/country that sends the client id, user id and item code from the
 * CheckCountry payload, with no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampCheckCountryRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>,
) : NXPStampRequestBase(api.api.ticket) {
    override val path: String
        get() = "/v1/check/country"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    /**
     * Read from the payload once, when the request is built; reassigning this var replaces the
     * whole body.
     */
    override var requestValues: Map<String, String> =
        mapOf(
            "client_id" to api.api.clientId,
            "user_id" to api.api.userId,
            "item_code" to api.api.itemCode
        )
}
