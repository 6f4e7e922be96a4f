/*
 * JSON shape of the payment details, where meta and servicePayload may be absent.
 */
package com.callalin.platform.ui.cart

import androidx.annotation.Keep

@Keep
internal data class PaymentInfoSpec(
    val products: List<Map<String, String>>,
    val meta: Map<String, String>?,
    val servicePayload: Map<String, String>?
)
