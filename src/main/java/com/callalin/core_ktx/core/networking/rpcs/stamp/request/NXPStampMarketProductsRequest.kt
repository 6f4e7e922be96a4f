/*
 * Describes a POST for a market's product list, with the market type in the path and the pids and
 * country values in the body.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampMarketProductsRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>,
) : NXPStampRequestBase(api.api.ticket) {
    /**
     * Built once at construction rather than by a getter. For example, a marketType of abc gives
     * /v1/market/abc/products.
     */
    override val path: String = "/v1/market/${api.api.marketType}/products"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    override var requestValues: Map<String, String> =
        mapOf(
            "pids" to api.api.pids,
            "client_id" to api.api.clientId,
            "device_country" to api.api.deviceCountry,
            "market_country" to api.api.marketCountry
        )
}
