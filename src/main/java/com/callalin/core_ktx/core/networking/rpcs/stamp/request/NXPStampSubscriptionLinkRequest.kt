/*
 * Builds the POST to /v1/subscription/link, which pairs a subscription id with its purchase data
 * from a SubscriptionLink call. It adds no extra headers or path variables beyond the shared base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampSubscriptionLinkRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/subscription/link"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, String> = mapOf("subscription_id" to api.api.subscriptionId,
        "purchase_data" to api.api.purchaseData)
}
