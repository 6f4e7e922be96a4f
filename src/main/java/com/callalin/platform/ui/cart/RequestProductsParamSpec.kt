/*
 * JSON parameters of a product request: the product ids to look up.
 */
package com.callalin.platform.ui.cart

import androidx.annotation.Keep

@Keep
internal data class RequestProductsParamSpec(
    val productIds: List<String>
)
