/*
 * Starts the vendor purchase flow from the given Activity for the transaction's first payment
 * product, and reports status VendorPurchased. process checks that a product exists and that its
 * trimmed id is not blank. It then passes the id, quantity, stampId and encrypted user id to the
 * vendor from NUIVendorHolder. The returned purchase is stored on the shared transaction as
 * vendorPurchase, and a failure is logged and thrown out of process.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * Purchase Vendor
 *
 * @property activity activity that starts the vendor purchase flow
 */
internal class VendorPurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    val activity: Activity
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorPurchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at vendor.")
        val paymentProduct =
            transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, transaction.paymentProducts is empty.")
        // Trimming means a whitespace-only id is rejected, and the vendor receives the id without
        // surrounding spaces.
        val productId = paymentProduct.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, ProductId is empty.")
        }
        val vendor = NUIVendorHolder.get.vendor
        val quantity = paymentProduct.quantity
        val stampId = transaction.stampId
        // A null encrypted user id is sent as an empty string, so the vendor call always gets a
        // non-null value.
        val encryptedUserId = transaction.encryptedUserId.orEmpty()
        vendor.purchaseProduct(activity, productId, quantity, stampId, encryptedUserId)
            .onSuccess { purchase ->
                NUIStoreLog.dd("[purchaseProduct - success] purchase:$purchase")
                // The field is assigned only on success, so a failed purchase leaves its previous
                // value in place.
                transaction.vendorPurchase = purchase
            }
            .onFailure { error ->
                val e = error as NUIStoreError
                NUIStoreLog.dd("[purchaseProduct - fail] error:$e")
                // Rethrowing ends process with the vendor's error instead of letting it return
                // normally.
                throw e
            }
    }
}
