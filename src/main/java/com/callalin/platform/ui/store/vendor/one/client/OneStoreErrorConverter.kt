package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Maps the numeric responseCode of a ONE store IapResult to an NUIStoreError; every branch keeps
 * the IapResult as originalError so the raw code and message stay available to callers.
 */
class OneStoreErrorConverter {
    companion object {
        /**
         * One store 오류 코드를 NUI 오류코드로 변환
         */
        fun convertCode(iapResult: IapResult): NUIStoreError {
            // Branch order does not matter since each code appears once; any code not listed,
            // including new ones from the SDK, falls through to UnknownError.
            return when (iapResult.responseCode) {
                10 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NeedLogin,
                    originalError = iapResult
                )

                1010 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ClientNotEnabled,
                    originalError = iapResult
                )

                11 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NeedUpdate,
                    originalError = iapResult
                )

                // Code 1 is the only one mapped to the shared user-cancel error, so callers can
                // treat cancellation apart from real failures.
                1 -> NUIStoreErrors.vendorPurchaseUserCancelError(
                    "User pressed back or canceled a dialog.",
                    iapResult
                )

                9 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.PurchaseFailed,
                    originalError = iapResult
                )

                1008 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.FeatureNotSupported,
                    originalError = iapResult
                )

                2 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceUnavailable,
                    originalError = iapResult
                )

                3 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.BillingUnavailable,
                    originalError = iapResult
                )

                4 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ItemUnavailable,
                    originalError = iapResult
                )

                5 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.DeveloperError,
                    originalError = iapResult
                )

                6 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.Error,
                    originalError = iapResult
                )

                // Codes 8 and 7 use the shared vendor not-owned and not-consumed errors instead of
                // ONE store specific constants, letting common purchase logic react to them the
                // same way for every store.
                8 -> NUIStoreErrors.vendorItemNotOwnedError(
                    originalError = iapResult,
                )

                7 -> NUIStoreErrors.vendorItemNotConsumedError(
                    originalError = iapResult
                )

                14 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.NotSupportSandbox,
                    originalError = iapResult
                )

                1006 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed,
                    originalError = iapResult
                )

                13 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.BlockedApp,
                    originalError = iapResult
                )

                12 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SecurityError,
                    originalError = iapResult
                )

                // 99999 is matched explicitly so it gets EmergencyError instead of UnknownError.
                99999 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.EmergencyError,
                    originalError = iapResult
                )

                1001 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.DataParsing,
                    originalError = iapResult
                )

                1002 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SignatureVerification,
                    originalError = iapResult
                )

                1003 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.IllegalArgument,
                    originalError = iapResult
                )

                1004 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.UndefinedCode,
                    originalError = iapResult
                )

                1005 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.SignatureNotValidation,
                    originalError = iapResult
                )

                1007 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceDisconnected,
                    originalError = iapResult
                )

                1009 -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.ServiceTimeout,
                    originalError = iapResult
                )

                else -> NUIStoreErrors.oneStoreError(
                    NUIOneStoreErrorCodeConstants.UnknownError,
                    originalError = iapResult
                )
            }
        }
    }
}
