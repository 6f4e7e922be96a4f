/*
 * Builds the POST to /v1/restore/mp from a Restore call. It sends the user id, user type and
 * market type as body values, and the ticket goes through the shared headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampRestoreRequest(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/restore/mp"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType
    )
}
