/*
 * Converts a vendor product into the store model NUIStoreProduct, copying the eight common fields
 * in either case.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

fun NUIVendorProduct.toStoreProduct(): NUIStoreProduct {
    // A product that also implements NUIVendorSubscriptionProduct has its period and introductory
    // offers copied as well. One that implements only NUIVendorProduct, such as
    // NUIVendorInvalidProduct, takes the else branch.
    return if (this is NUIVendorSubscriptionProduct) {
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
            subscriptionPeriod = subscriptionPeriod,
            subscriptionIntroductory = subscriptionIntroductory,
        )
    } else {
        // The subscription fields are omitted here, so NUIStoreProduct's own defaults for them
        // apply.
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
        )
    }
}
