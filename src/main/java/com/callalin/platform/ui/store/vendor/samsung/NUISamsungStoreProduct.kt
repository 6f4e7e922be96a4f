/*
 * Wraps a Samsung ProductVo as an NUIVendorProduct, copying its fields once at construction and
 * keeping the ProductVo's dump text alongside.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import kotlin.math.roundToLong

internal data class NUISamsungStoreProduct(
    val original: ProductVo,
    val dump: String = original.dump()
) :
    NUIVendorProduct {
    override val id: String = original.itemId
    override val type: NUIProductType
        get() {
            return if (original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
        }
    override val localizedTitle: String = original.itemName
    override val localizedDescription: String = original.itemDesc
    override val localizedPrice: String = original.itemPriceString
    /**
     * Converts the decimal price to micros and rounds to absorb floating-point error, so an
     * itemPrice of 1.99 becomes 1990000.
     */
    override val priceAmountMicros: Long = (original.itemPrice * 1000000).roundToLong()
    override val priceCurrencyCode: String = original.currencyCode
    override val valid: Boolean = true
}
