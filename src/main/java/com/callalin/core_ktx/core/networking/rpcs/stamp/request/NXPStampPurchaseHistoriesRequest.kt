/*
 * Describes a GET for purchase histories that passes the payload's guid as the npsn query
 * parameter.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampPurchaseHistoriesRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>,
) : NXPStampRequestBase(api.api.ticket) {
    /**
     * The query string is built into the path itself, and this class declares no requestValues.
     */
    override val path: String = "/v1/histories?npsn=${api.api.guid}"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val pathVariable: List<Pair<*, *>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null
}
