/*
 * A purchase that also reports acknowledgement and auto-renew state.
 */
package com.callalin.platform.ui.store.vendor.common

interface NUIVendorSubscription : NUIVendorPurchase {
    val originalId: String
    val isAcknowledged: Boolean
    val isAutoRenewing: Boolean
}
