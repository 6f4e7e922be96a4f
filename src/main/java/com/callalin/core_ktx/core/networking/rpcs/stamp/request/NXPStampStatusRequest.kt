/*
 * Builds a POST to /v1/stamp/status that looks up one stamp by the stamp id from a StampStatus
 * call. The headers and base URL come from the shared base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampStatusRequest(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/stamp/status"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, String> = mapOf("stamp_id" to api.api.stampId)
}
