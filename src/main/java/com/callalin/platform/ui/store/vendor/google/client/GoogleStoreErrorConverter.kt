/*
 * Translates a Play Billing BillingResult into the app's NUIStoreError by switching on its
 * response code. Most codes go through NUIStoreErrors.googleStoreError with a matching
 * NUIGoogleStoreErrorCodeConstants value. User cancellation, already-owned items and not-owned
 * items get their own error builders. The original BillingResult is attached in every branch.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Holds no state; convertCode lives in the companion object, so callers use it as
 * GoogleStoreErrorConverter.convertCode without creating an instance.
 */
internal class GoogleStoreErrorConverter {
    companion object {
        /**
         * Each branch hands billingResult on as the error payload, so the raw response code and
         * debug message stay available next to the mapped error.
         */
        fun convertCode(billingResult: BillingResult): NUIStoreError {
            return when (billingResult.responseCode) {
                // Cancellation is reported through its own cancel error with a fixed message
                // rather than as a store failure, which lets callers tell a backed-out dialog
                // apart from a real error.
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", billingResult)
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ServiceDisconnected, error = billingResult)
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.FeatureNotSupported, error = billingResult)
                }
                // A timeout and an unavailable service share the ServiceUnavailable constant, so
                // callers cannot tell the two apart from the mapped code alone.
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ServiceUnavailable, error = billingResult)
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ServiceUnavailable, error = billingResult)
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.BillingUnavailable, error = billingResult)
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ItemUnavailable, error = billingResult)
                }
                BillingClient.BillingResponseCode.ERROR -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.Error, error = billingResult)
                }
                // An already-owned item is reported as an item-not-consumed error instead of a
                // Google store code.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    NUIStoreErrors.vendorItemNotConsumedError(billingResult)
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    NUIStoreErrors.vendorItemNotOwnedError(error = billingResult)
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.DeveloperError, error = billingResult)
                }
                BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                    NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.NetworkError, error = billingResult)
                }
                // 그 외의 응답 코드는 UnknownError로 처리한다.
                else -> NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.UnknownError, error = billingResult)
            }
        }
    }
}
