/*
 * Describes a POST to /v1/finish that sends the stamp token from the server-side Finish payload,
 * with no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampFinishRequest(
    api: NXPStampApi<NXPStampApi.ServerApi.Finish>,
) : NXPStampRequestBase(api.api.ticket) {
    override val path: String
        get() = "/v1/finish"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    /**
     * finish_type is fixed to "normal", so this request cannot send any other finish type.
     */
    override var requestValues: Map<String, String> =
        mapOf(
            "stamp_token" to api.api.stampToken,
            "finish_type" to "normal"
        )
}
