/*
 * Kinds of promotion a NUIPromotionVendor can assign to a purchase.
 */
package com.callalin.platform.ui.store.vendor.common

enum class PromotionType {
    PlayPoint,
    Promo,
    SimulatePromo,
    Unknown
}
