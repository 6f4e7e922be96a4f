/*
 * Represents the outcome of a Google Play purchase attempt as a closed set of cases: four carry a
 * Purchase, one carries a NUIStoreError and one carries nothing. Callers read it through
 * isSuccess, getOrNull, errorOrNull or fold.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

sealed interface GoogleStorePurchaseResult {
    /**
     * True only for Success; Pending and AlreadyOwned hold a Purchase yet report false.
     */
    val isSuccess: Boolean
        get() = this is Success

    data class Success(val value: Purchase) : GoogleStorePurchaseResult
    data class Pending(val value: Purchase) : GoogleStorePurchaseResult
    data class Unhandled(val value: Purchase) : GoogleStorePurchaseResult
    data class AlreadyOwned(val value: Purchase) : GoogleStorePurchaseResult
    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult

    data class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult

    /**
     * Unhandled falls to else and yields null even though it carries a Purchase.
     */
    fun getOrNull(): Purchase? =
        when (this) {
            is Success -> value
            is Pending -> value
            is AlreadyOwned -> value
            else -> null
        }

    fun errorOrNull(): NUIStoreError? =
        when (this) {
            is Failure -> error
            else -> null
        }

    /**
     * The when has no else, so adding a case to this sealed interface fails compilation here until
     * a matching handler is added.
     */
    fun <R> fold(
        onSuccess: (Purchase) -> R,
        onPending: (Purchase) -> R,
        onAlreadyOwned: (Purchase) -> R,
        onUnhandled: (Purchase) -> R,
        onNotAvailableSubscriptionOffer: () -> R,
        onFailure: (NUIStoreError) -> R
    ): R =
        when (this) {
            is Success -> onSuccess(value)
            is Pending -> onPending(value)
            is AlreadyOwned -> onAlreadyOwned(value)
            is Unhandled -> onUnhandled(value)
            is NotAvailableSubscriptionOffer -> onNotAvailableSubscriptionOffer()
            is Failure -> onFailure(error)
        }
}
