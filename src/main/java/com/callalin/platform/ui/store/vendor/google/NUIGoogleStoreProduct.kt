/*
 * Adapts Play Billing ProductDetails to NUIVendorProduct. The result is always valid and typed
 * Consumable, and its price fields come from the one-time purchase offer.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

data class NUIGoogleStoreProduct(
    val original: ProductDetails
) : NUIVendorProduct {
    /**
     * Read once at construction, like every other property here, so none of them is recomputed
     * later.
     */
    private val oneTimePurchaseOfferDetails = original.oneTimePurchaseOfferDetails

    override val id: String = original.productId
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.Consumable
    override val localizedTitle: String = original.name
    override val localizedDescription: String = original.description
    /**
     * When the details carry no one-time offer, these three fields fall back to an empty string or
     * 0L.
     */
    override val localizedPrice: String = oneTimePurchaseOfferDetails?.formattedPrice ?: ""
    override val priceAmountMicros: Long = oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
    override val priceCurrencyCode: String = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
}
