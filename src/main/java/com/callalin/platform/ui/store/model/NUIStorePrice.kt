/*
 * Product price as display text, with a micros amount and currency code.
 */
package com.callalin.platform.ui.store.model

data class NUIStorePrice internal constructor(
    val localizedPrice: String,
    val priceAmountMicros: Long, // amount
    val priceCurrencyCode: String
)
