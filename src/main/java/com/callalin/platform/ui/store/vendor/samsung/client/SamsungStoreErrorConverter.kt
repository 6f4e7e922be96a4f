/*
 * Converts a Samsung IAP SDK ErrorVo into the app's NUIStoreError. The numeric error code picks
 * the result. For the generic -1002 code, the code then searches the error text for server codes.
 * Every branch passes errorVo.dump() along as the failure detail. The class keeps no state, and
 * the companion function can be called without an instance.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

class SamsungStoreErrorConverter {
    companion object {
        /**
         * The message and dump are built once, before the branch. Any code not listed below,
         * positive or negative, becomes UnknownError.
         */
        fun convertCode(
            errorVo: ErrorVo
        ): NUIStoreError {
            // Joins the error string and details as "text(details)". This text is read only by the
            // -1002 branch, so server codes are found in either part.
            val message = "${errorVo.errorString}(${errorVo.errorDetailsString})"
            // This dump is the failure reason in every branch. For user cancellation it is the
            // second argument.
            val dump = errorVo.dump()

            // Samsung IAP SDK error codes.
            return when (errorVo.errorCode) {
                // Item is already owned and has not been consumed yet.
                -1003 -> {
                    NUIStoreErrors.vendorItemNotConsumedError(
                        error = dump
                    )
                }

                // Common error; the server code is only found in the error text.
                -1002 -> {
                    // The first matching check wins, so the order matters. These are substring
                    // tests, so a longer number that contains a listed one also matches; for
                    // example, text with "17002" takes the 7002 branch.
                    when {
                        message.contains("7002") ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction,
                                originFailureReason = dump
                            )

                        (message.contains("9000")
                                || message.contains("9005")
                                || message.contains("9006")
                                || message.contains("9007")
                                || message.contains("9013")
                                || message.contains("9014")
                                || message.contains("100010")) ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.DeveloperError,
                                originFailureReason = dump
                            )

                        // Server code 9010 gives the same not-consumed error as SDK code -1003.
                        // Callers can handle both the same way.
                        message.contains("9010") ->
                            NUIStoreErrors.vendorItemNotConsumedError(
                                error = dump
                            )

                        message.contains("9701") ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.CertificationFailed,
                                originFailureReason = dump
                            )

                        // "100001" is checked after "100010". Neither string contains the other,
                        // so swapping these two checks would not change which one matches.
                        message.contains("100001") ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.UnexpectedError,
                                originFailureReason = dump
                            )

                        // Any -1002 message that matches none of these codes falls to
                        // ServiceUnavailable. That is the same constant used for SDK codes -1009
                        // and -1006.
                        message.contains("100008") ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission,
                                originFailureReason = dump
                            )

                        else ->
                            NUIStoreErrors.samsungStoreError(
                                code = NUISamsungStoreErrorCodeConstants.ServiceUnavailable,
                                originFailureReason = dump
                            )
                    }
                }

                -1000 ->
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.InitializationError,
                        originFailureReason = dump
                    )

                // Only codes 2 and 1 are positive among the listed codes. Code 2 is reported as
                // billing unavailable.
                2 -> {
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.BillingUnavailable,
                        originFailureReason = dump
                    )
                }

                1 -> {
                    // Cancellation gets its own error type instead of a Samsung constant: a fixed
                    // description first, then the dump. The negative codes below are grouped, so
                    // several SDK codes share one constant. For example, -1011, -1010 and -1008
                    // all become NetworkError.
                    NUIStoreErrors.vendorPurchaseUserCancelError(
                        "User pressed back or canceled a dialog.",
                        dump
                    )
                }

                -1013,
                -1012 ->
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.NotSupportCountry,
                        originFailureReason = dump
                    )

                -1011,
                -1010,
                -1008 ->
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.NetworkError,
                        originFailureReason = dump
                    )

                -1009,
                -1006 ->
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.ServiceUnavailable,
                        originFailureReason = dump
                    )

                -1007,
                -1005 ->
                    NUIStoreErrors.samsungStoreError(
                        code = NUISamsungStoreErrorCodeConstants.ItemUnavailable,
                        originFailureReason = dump
                    )

                else -> NUIStoreErrors.samsungStoreError(
                    code = NUISamsungStoreErrorCodeConstants.UnknownError,
                    originFailureReason = dump
                )
            }
        }
    }
}
