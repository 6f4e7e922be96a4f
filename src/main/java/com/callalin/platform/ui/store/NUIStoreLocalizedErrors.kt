/*
 * Builds NUIStoreError values for delivery, restore, vendor and Google purchase outcomes, pairing
 * a numeric code with a message from string resources. Most codes come from the error-code enums,
 * and the success case uses 0. Every factory gets its text through localizedString, so with a
 * Context the message comes from the context that NUILocaleManager returns, and without one the
 * built-in English default is used. Optional failureReason and underlying error arguments are
 * copied into the result unchanged.
 */
package com.callalin.platform.ui.store

import android.content.Context
import androidx.annotation.StringRes
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreLocalizedErrors(
    private val context: Context? = null
) {
    /**
     * Reads from the locale-adjusted context, not the raw one. When context is null the let block
     * is skipped and the elvis returns default, so
     * NUIStoreLocalizedErrors().billingPaymentDeliveryError() carries "Delivery failed.".
     */
    private fun localizedString(@StringRes key: Int, default: String): String = context?.let {
        NUILocaleManager
            .localizedContext(it)
            .getString(key)
    } ?: default

    /**
     * Builds an NUIStoreError even though it describes success, with code 0 rather than an enum
     * value.
     */
    fun billingDeliverySuccess() = NUIStoreError(
        code = 0,
        errorDescription = localizedString(R.string.npres_store_delivery_success_message, "Delivery succeed.")
    )

    /**
     * Shares its message with billingPaymentDeliveryError, so only the code tells the two apart.
     */
    fun billingRestoreDeliveryError() = NUIStoreError(
        code = NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue,
        errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed.")
    )

    fun billingRestorePartialDeliveryError() = NUIStoreError(
        code = NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue,
        errorDescription = localizedString(R.string.npres_store_delivery_partial_failed_message, "Partial delivery failed.")
    )

    fun billingRestoreEmptyTransactions(
        failureReason: String? = null,
        error: Any? = null,
    ) = NUIStoreError(
        code = NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
        errorDescription = localizedString(R.string.npres_store_delivery_empty_transactions_message, "Empty Transactions."),
        failureReason = failureReason,
        underlyingError = error
    )

    fun billingPaymentDeliveryError(
        failureReason: String? = null,
        error: Any? = null,
    ) = NUIStoreError(
        code = NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue,
        errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed."),
        failureReason = failureReason,
        underlyingError = error
    )

    fun vendorPurchaseUserCancelError(
        failureReason: String? = null,
        error: Any? = null,
    ) = NUIStoreError(
        code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
        errorDescription = localizedString(R.string.npres_store_canceled_purchase_message, "User canceled."),
        failureReason = failureReason,
        underlyingError = error
    )

    /**
     * failureReason is fixed here rather than passed in, so only the underlying error varies.
     */
    fun vendorItemNotConsumedError(
        error: Any? = null,
    ) = NUIStoreError(
        code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
        errorDescription = localizedString(R.string.npres_store_not_consumed_item_message, "Item not consumed at vendor yet."),
        failureReason = "Failure to purchase since item is already owned.",
        underlyingError = error
    )

    /**
     * Takes no arguments, so it has no underlying error and its failureReason is fixed.
     */
    fun googlePurchasePendingTransactionError() = NUIStoreError(
        code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue,
        errorDescription = localizedString(R.string.npres_store_pending_purchase_for_google_message, "Pending transaction."),
        failureReason = "The purchase is in a PENDING state.",
    )
}
