/*
 * Builds the POST request that adds products to a cart. It sends the cart id, the product maps and
 * a fixed "add_path" of "mobile", with no extra headers or path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPAddCartItemRequest(
    cartId: String,
    products: List<Map<String, Any>>
) : NXPIncartRequestBase() {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/cart/items"
    override var requestValues: Map<String, Any> = mapOf(
        "cart_id" to cartId,
        "products" to products,
        "add_path" to "mobile"
    )
}
