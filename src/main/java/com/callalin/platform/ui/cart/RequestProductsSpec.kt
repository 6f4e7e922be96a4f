/*
 * Top-level product request: its parameters plus the page function to call back.
 */
package com.callalin.platform.ui.cart

import androidx.annotation.Keep

@Keep
internal data class RequestProductsSpec(
    val params: RequestProductsParamSpec,
    val callback: String
)
