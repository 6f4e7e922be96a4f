/*
 * Describes a POST to /v1/issue whose body comes from the Issue payload. Ten keys are always sent,
 * and three more are added only when they carry a value.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) :
    NXPStampRequestBase(api.api.ticket) {
    override val path: String
        get() = "/v1/issue"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    override var requestValues: Map<String, Any> = run {
        val values = mutableMapOf(
            "client_id" to api.api.clientId,
            "package_name" to api.api.packageName,
            "user_id" to api.api.userId,
            "user_type" to api.api.userType,
            "market_type" to api.api.marketType,
            "product_id" to api.api.productId,
            "issue_type" to api.api.issueType,
            "game_meta" to api.api.gameMeta,
            "service_payload" to api.api.servicePayload,
            "stamp_payload" to api.api.stampPayload
        )

        // inflow_path and cart_id are left out entirely when null or empty, rather than sent as
        // blank strings.
        api.api.inflowPath.takeIf { !it.isNullOrEmpty() }?.let {
            values["inflow_path"] = it
        }

        // Quantity 1, 0 or a negative number omits the key; 3 is sent as "3".
        if (api.api.quantity > 1) {
            values["quantity"] = api.api.quantity.toString()
        }

        api.api.cartId.takeIf { !it.isNullOrEmpty() }?.let {
            values["cart_id"] = it
        }

        // Returns a read-only copy, so the mutable builder map does not escape.
        values.toMap()
    }
}
