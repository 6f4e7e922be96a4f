/*
 * Asks the current vendor whether the transaction's first payment product can be bought, and
 * reports status VendorChecked. process rejects an empty product list or a blank product id with a
 * parameter error. It then asks the vendor held by NUIVendorHolder about the trimmed id and stores
 * the returned product on the shared transaction as vendorProduct. A vendor failure is logged and
 * thrown out of process, and the isRecover flag only changes the reported state name.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * Check the status of products that can be purchased in the vendor
 */
internal class VendorCheckState(override val transaction: NUIStoreMutableTransaction, isRecover: Boolean = false) :
    NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorChecked
    /**
     * When recovering, the interface's default name gets a Recover prefix; for example, a default
     * of X becomes RecoverX.
     */
    override val stateName: String = if (isRecover) "Recover${super.stateName}" else super.stateName
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at vendor.")
        val paymentProduct =
            transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, transaction.paymentProducts is empty.")
        // Because the id is trimmed, one made only of spaces counts as empty and is rejected
        // below. The vendor gets the trimmed id, not the raw one.
        val productId = paymentProduct.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, ProductId is empty.")
        }
        val vendor = NUIVendorHolder.get.vendor
        vendor.checkPurchasableProduct(productId)
            .onSuccess { product ->
                NUIStoreLog.dd("[checkPurchasableProduct - success] product:$product")
                // The field is set only on success; on failure it keeps whatever it held before.
                transaction.vendorProduct = product
            }
            .onFailure { error ->
                val e = error as NUIStoreError
                NUIStoreLog.dd("[checkPurchasableProduct - fail] error:$e")
                // Throwing inside onFailure makes process itself fail with the vendor's error
                // instead of returning normally.
                throw e
            }
    }
}
