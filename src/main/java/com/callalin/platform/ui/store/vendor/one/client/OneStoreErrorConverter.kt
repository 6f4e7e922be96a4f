/*
 * Turns a ONE store IapResult into the app's NUIStoreError by matching its numeric response code
 * against a fixed table. Most codes become a oneStoreError tagged with a
 * NUIOneStoreErrorCodeConstants value. The cancel, not-owned and not-consumed codes instead go to
 * the shared vendor error factories. The converter keeps no state, so each call depends only on
 * the IapResult passed in.
 */
package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Used through its companion object; the class itself declares no members.
 */
class OneStoreErrorConverter {
    companion object {
        /**
         * One store 오류 코드를 NUI 오류코드로 변환
         */
        fun convertCode(iapResult: IapResult): NUIStoreError {
            // Each branch matches one exact responseCode, so the order of the branches has no
            // effect. Every result carries the original IapResult as its error, so callers can
            // still read the raw code and message. For example, 1004 yields UndefinedCode, while
            // an unlisted value such as 42 reaches the else branch and yields UnknownError.
            return when (iapResult.responseCode) {
                10 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NeedLogin,
                    error = iapResult
                )

                1010 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ClientNotEnabled,
                    error = iapResult
                )

                11 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NeedUpdate,
                    error = iapResult
                )

                // Code 1 is the only one turned into a user-cancel error. It gets a fixed English
                // message instead of a ONE store constant, so callers can tell a cancellation
                // apart from a failure.
                1 -> NUIStoreErrors.vendorPurchaseUserCancelError(
                    "User pressed back or canceled a dialog.",
                    iapResult
                )

                9 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.PurchaseFailed,
                    error = iapResult
                )

                1008 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.FeatureNotSupported,
                    error = iapResult
                )

                2 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceUnavailable,
                    error = iapResult
                )

                3 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.BillingUnavailable,
                    error = iapResult
                )

                4 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ItemUnavailable,
                    error = iapResult
                )

                5 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.DeveloperError,
                    error = iapResult
                )

                6 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.Error,
                    error = iapResult
                )

                // Codes 8 and 7 use the generic not-owned and not-consumed errors rather than
                // oneStoreError, so they surface as the shared vendor error kinds and not as ONE
                // store constants.
                8 -> NUIStoreErrors.vendorItemNotOwnedError(
                    error = iapResult,
                )

                7 -> NUIStoreErrors.vendorItemNotConsumedError(
                    error = iapResult
                )

                14 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NotSupportSandbox,
                    error = iapResult
                )

                1006 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed,
                    error = iapResult
                )

                13 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.BlockedApp,
                    error = iapResult
                )

                12 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SecurityError,
                    error = iapResult
                )

                // 99999 lies outside both the small-number and 1000-range groups but is still
                // matched exactly, to EmergencyError.
                99999 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.EmergencyError,
                    error = iapResult
                )

                1001 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.DataParsing,
                    error = iapResult
                )

                1002 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SignatureVerification,
                    error = iapResult
                )

                1003 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.IllegalArgument,
                    error = iapResult
                )

                1004 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.UndefinedCode,
                    error = iapResult
                )

                1005 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SignatureNotValidation,
                    error = iapResult
                )

                1007 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceDisconnected,
                    error = iapResult
                )

                // 1009 is the last explicit code; any code not listed falls through to
                // UnknownError below instead of throwing.
                1009 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceTimeout,
                    error = iapResult
                )

                else -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.UnknownError,
                    error = iapResult
                )
            }
        }
    }
}
