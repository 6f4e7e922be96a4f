/*
 * Vendor-neutral purchase record holding the product, its quantity, and the tokens and data the
 * vendor supplies.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

interface NUIVendorPurchase {
    val productId: String
    val quantity: Int
    val vendorToken: String
    val purchaseData: String
    val productType: NUIProductType
    val restoreToken: String
}
