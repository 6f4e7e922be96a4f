/*
 * Describes a GET for one product that puts both the market type and the product id in the path.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampProductInfoRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Product>,
) : NXPStampRequestBase(api.api.ticket) {
    /**
     * For example, marketType m and productId p give /v1/m/product/p.
     */
    override val path: String = "/v1/${api.api.marketType}/product/${api.api.productId}"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null

    /**
     * Null rather than an empty map, because the path alone identifies the product.
     */
    override var requestValues: Map<String, Any>? = null
}
