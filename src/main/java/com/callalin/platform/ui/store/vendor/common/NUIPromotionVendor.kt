/*
 * Contract for classifying a vendor purchase as a PromotionType, possibly null.
 */
package com.callalin.platform.ui.store.vendor.common

interface NUIPromotionVendor {

    fun getPromotionType(purchase: NUIVendorPurchase): PromotionType?
}
