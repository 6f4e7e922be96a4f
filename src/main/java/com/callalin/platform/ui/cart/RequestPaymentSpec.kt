/*
 * Top-level payment request: its parameters plus the page function to call back.
 */
package com.callalin.platform.ui.cart

import androidx.annotation.Keep

@Keep
internal data class RequestPaymentSpec(
    val params: RequestPaymentParamSpec,
    val callback: String
)
