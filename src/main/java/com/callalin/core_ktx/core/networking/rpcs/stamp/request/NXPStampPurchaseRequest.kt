/*
 * Describes a POST to /v1/purchase that sends the stamp id, purchase data and delivery type from
 * the Purchase payload, with no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampPurchaseRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Purchase>,
) : NXPStampRequestBase(api.api.ticket) {
    override val path: String
        get() = "/v1/purchase"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    /**
     * delivery_type is passed through from the payload as given; nothing here converts it through
     * NXPStampDeliveryType.
     */
    override var requestValues: Map<String, String> =
        mapOf(
            "stamp_id" to api.api.stampId,
            "purchase_data" to api.api.purchaseData,
            "delivery_type" to api.api.deliveryType
        )
}
