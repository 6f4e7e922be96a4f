/*
 * Builds the POST request that starts a cart. It sends the given token and shop id with a fixed
 * token_type, and has no extra headers or path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPInitCartRequest(
    token: String,
    shopId: String
) : NXPIncartRequestBase() {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/cart/init"
    override var requestValues: Map<String, String> = mapOf(
        "token" to token,
        "token_type" to "IAS_GAME_TOKEN",
        "shop_id" to shopId
    )
}
