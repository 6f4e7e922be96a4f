/*
 * Vendor-neutral shape of a store product: validity and type, localized display texts, and a price
 * split into micros and a currency code.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

interface NUIVendorProduct {
    val id: String
    val valid: Boolean
    val type: NUIProductType
    val localizedTitle: String
    val localizedDescription: String
    val localizedPrice: String
    val priceAmountMicros: Long
    val priceCurrencyCode: String
}
