/*
 * Adapts a ONE store ProductDetail to NUIVendorProduct, copying its fields once at construction;
 * only type is recomputed on each read.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.ProductDetail
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

data class NUIOneStoreProduct(val original: ProductDetail) : NUIVendorProduct {
    override val id: String = original.productId
    override val valid = true
    override val localizedTitle: String = original.title
    override val localizedDescription = ""
    /**
     * KRW prices get a won sign, e.g. "1100" becomes "￦1100". Others are prefixed with their
     * currency code, e.g. "USD 0.99".
     */
    override val localizedPrice =
        if (original.priceCurrencyCode == "KRW") "￦${original.price}"
        else "${original.priceCurrencyCode} ${original.price}"
    override val priceAmountMicros = (original.priceAmountMicros as String).toLong()
    override val priceCurrencyCode: String = original.priceCurrencyCode
    /**
     * Only "subscription" maps to AutoRenewable; any other value becomes Consumable.
     */
    override val type: NUIProductType
        get() = if (original.type == "subscription") NUIProductType.AutoRenewable
                else NUIProductType.Consumable
}
