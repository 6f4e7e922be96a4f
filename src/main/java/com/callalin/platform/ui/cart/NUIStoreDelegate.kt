/*
 * Contract that the cart web bridge calls to fetch products and run purchases; each outcome comes
 * back through a callback with an integer error code, error text and error detail.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

/**
 * Purchase Module delegate.
 */

interface NUIStoreDelegate {

    fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (Int, String, String, List<Any?>?) -> Unit
    )

    fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (Int, String, String) -> Unit
    )

    val cartId: String
}
