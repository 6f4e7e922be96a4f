/*
 * Sends cart calls to the incart service. Each suspend method builds a request object, hands it to
 * a new NXPIncartRequestManager, and returns that manager's Result, typed by the response class
 * passed in.
 */
package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

class NXPCart {
    suspend fun initCart(npToken: String, shopId: String): Result<NXPInitCartResponse> {
        val request = NXPInitCartRequest(npToken, shopId)
        return NXPIncartRequestManager().execute(request, NXPInitCartResponse::class.java)
    }

    suspend fun addCartItem(cartId: String, items: List<Map<String, Any>>): Result<NXPEmptyResponse> {
        val request = NXPAddCartItemRequest(cartId, items)
        // A success carries only NXPEmptyResponse, so callers learn just whether adding the items
        // worked.
        return NXPIncartRequestManager().execute(request, NXPEmptyResponse::class.java)
    }
}
