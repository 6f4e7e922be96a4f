/*
 * Runs the quantity check for an order, choosing a dialog by the vendor type in NUIVendorHolder.
 * Both vendor paths use only the first payment product and throw an invalid-parameter error when
 * the transaction has none. Each path first asks its own predicate whether a dialog is needed. The
 * GOOGLE path shows a caution dialog that can only stop the order. The ONE path shows a selection
 * dialog whose result is written back into the product's quantity. Dialog failures are rethrown as
 * NUIStoreError.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class QuantityCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val activity: Activity,
    private val viewDelegate: NUIStoreViewDelegate
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.QuantityChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check quantity.")

        // Vendor types other than GOOGLE and ONE finish this step with no check at all, even if
        // paymentProducts is empty.
        when (NUIVendorHolder.get.type) {
            NUIVendorType.GOOGLE -> processForGoogle()
            NUIVendorType.ONE -> processForOne()
            else -> Unit
        }
    }

    private suspend fun processForGoogle() {
        // The `?: run` branch fires only when there is no first product, because the `let` block
        // otherwise yields Unit rather than null.
        transaction.paymentProducts.firstOrNull()?.let { paymentProduct ->
            if (getShowMultiQuantityPaymentCautionDialog()) {
                // The success value is ignored, so the caution dialog only decides whether the
                // order continues; a failure aborts the step.
                viewDelegate.showMultiQuantityPaymentCautionDialog(activity, paymentProduct.availableQuantity)
                    .onFailure { throw it as NUIStoreError }
            }
        } ?: run {
            throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.paymentProducts is empty.")
        }
    }

    /**
     * Shows the caution dialog only when all three conditions hold: multi-quantity is enabled, the
     * product is restricted, and availableQuantity is within 1..9. For example, 3 gives true,
     * while 0 or 10 gives false.
     */
    private fun getShowMultiQuantityPaymentCautionDialog(): Boolean {
        transaction.paymentProducts.firstOrNull()?.let { paymentProduct ->
            if (!paymentProduct.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): ${false}")
                return false
            }

            if (!paymentProduct.restricted) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): ${false}")
                return false
            }

            // The range includes both ends, so 1 and 9 pass, and zero or negative values are
            // excluded.
            if (paymentProduct.availableQuantity !in 1..9) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${paymentProduct.availableQuantity}")
                return false
            }

            return true
        }

        return false
    }

    private suspend fun processForOne() {
        transaction.paymentProducts.firstOrNull()?.let { paymentProduct ->
            if (getShowMultiQuantitySelectionDialog()) {
                // On success the chosen quantity is raised to at least 1. A dialog result of 0
                // stores 1, and 5 stores 5. If the dialog is not shown, quantity keeps its earlier
                // value.
                viewDelegate.showMultiQuantitySelectionDialog(
                    activity,
                    paymentProduct.availableQuantity
                ).onSuccess { quantity ->
                    paymentProduct.quantity = quantity.coerceAtLeast(1)
                }.onFailure { throw it as NUIStoreError }
            }
        } ?: run {
            throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.paymentProducts is empty.")
        }
    }

    /**
     * Unlike the caution check, this one ignores `restricted` and has no upper bound. It needs
     * multi-quantity enabled, the transaction's quantityDialogFlag set, and more than one unit
     * available. With availableQuantity 1 it returns false.
     */
    private fun getShowMultiQuantitySelectionDialog(): Boolean {
        transaction.paymentProducts.firstOrNull()?.let { paymentProduct ->
            if (!paymentProduct.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): ${false}")
                return false
            }

            if (!transaction.quantityDialogFlag) {
                NUIStoreLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): ${false}")
                return false
            }

            if (paymentProduct.availableQuantity <= 1) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${paymentProduct.availableQuantity}")
                return false
            }

            return true
        }

        return false
    }
}
