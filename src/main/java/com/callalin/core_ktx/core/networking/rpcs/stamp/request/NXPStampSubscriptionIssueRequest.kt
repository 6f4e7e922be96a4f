/*
 * Builds the POST to /v1/subscription/issue from a SubscriptionIssue call. Ten fields are copied
 * into the request values, and only the ticket goes into the shared headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampSubscriptionIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/subscription/issue"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
        "product_id" to api.api.productId,
        "issue_type" to api.api.issueType,
        "game_meta" to api.api.gameMeta,
        "service_payload" to api.api.servicePayload,
        "subscription_payload" to api.api.stampPayload
        )
}
