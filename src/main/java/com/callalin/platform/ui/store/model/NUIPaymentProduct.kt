/*
 * Describes one product in a payment request. The quantity defaults to one, and the internal flags
 * are settable only inside the module.
 */
package com.callalin.platform.ui.store.model

data class NUIPaymentProduct (
    var productId: String = "",
    var quantity: Int = 1,
    var productType: NUIProductType = NUIProductType.Unknown,
    internal var availableQuantity: Int = 0,
    internal var multiQuantityEnabled: Boolean = false,
    internal var restricted: Boolean = false,
)
