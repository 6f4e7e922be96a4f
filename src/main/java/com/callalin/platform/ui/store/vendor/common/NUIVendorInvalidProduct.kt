/*
 * A product that carries only its id and reports itself invalid, with Unknown type, empty text
 * fields and zero price.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

data class NUIVendorInvalidProduct(
    override val id: String,
) : NUIVendorProduct {
    /**
     * These values are declared in the body, so equals, hashCode and copy see only id.
     */
    override val valid: Boolean = false
    override val type: NUIProductType = NUIProductType.Unknown
    override val localizedTitle: String = ""
    override val localizedDescription: String = ""
    override val localizedPrice: String = ""
    override val priceAmountMicros: Long = 0L
    override val priceCurrencyCode: String = ""
}
