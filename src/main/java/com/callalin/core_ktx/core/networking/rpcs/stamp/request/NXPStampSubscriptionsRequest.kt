/*
 * Builds the request that lists the subscriptions for one user id taken from a Subscriptions call.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampSubscriptionsRequest(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/subscriptions"
    override val additionalHeaders: Map<String, Any>? = null
    /**
     * Unlike the other stamp requests, this one is a GET, yet its user_id still travels in
     * requestValues.
     */
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, String> = mapOf("user_id" to api.api.userId)
}
