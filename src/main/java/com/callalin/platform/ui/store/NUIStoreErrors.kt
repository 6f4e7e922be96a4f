/*
 * Builds NUIStoreError values for the store module's failure cases. Each factory pairs one numeric
 * code, taken from the rawValue of a code enum, with a fixed English errorDescription, and can add
 * a failureReason, a recoverySuggestion and an untyped underlyingError. Most factories are thin
 * wrappers: callers pass a reason and the original error, and the wrapper passes them along
 * unchanged. The three internal store-specific factories switch on a store code enum to choose the
 * description, and for a few codes they also add a default failure reason or a recovery
 * suggestion. stampError converts an NXPError: it folds some codes into the parse and network
 * factories and passes other codes through as they are.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants

class NUIStoreErrors {
    companion object {
        /**
         * The code is InvalidDeliveryStatus from NUIStoreInnerErrorCodeConstants, which is -1. The
         * status is only interpolated into the failureReason text, so status 3 gives "Invalid
         * delivery status(3)." while the code stays -1 for every status.
         */
        fun innerInvalidDeliveryStatusError(status: Int): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                errorDescription = "Failed delivery.",
                failureReason = "Invalid delivery status($status)."
            )
        }

        /**
         * The code is CheckDeliveryForceStop, which is -2. failureReason defaults to null, so a
         * call with no argument carries only the code and the fixed description.
         */
        fun innerCheckDeliveryForceStopError(failureReason: String? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                errorDescription = "Force stop checking delivery.",
                failureReason = failureReason
            )
        }

        /**
         * Both arguments are optional, so unknownError() yields just the Unknown code and its
         * description. The error argument is typed Any?, so any object, string or exception can be
         * stored as underlyingError.
         */
        fun unknownError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NXPStoreErrorCodeConstants.Unknown.rawValue,
                errorDescription = "Unknown error occurred.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * This factory takes no failureReason; its only parameter is the underlying error.
         * stampError relies on that when it passes the converted NXPError positionally.
         */
        fun networkError(error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NXPStoreErrorCodeConstants.NetworkError.rawValue,
                errorDescription = "Network error occurred.",
                underlyingError = error
            )
        }

        /**
         * failureReason is the first positional parameter. A single unnamed argument therefore
         * becomes the reason and not the underlying error, which is why stampError passes error by
         * name here.
         */
        fun internalParseError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NXPStoreErrorCodeConstants.InternalParse.rawValue,
                errorDescription = "Internal parsing error.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * This factory takes no arguments, so only code and description are set. Every other field
         * is left to whatever defaults the NUIStoreError constructor declares.
         */
        fun serverResponseInvalidError(): NUIStoreError {
            return NUIStoreError(
                code = NXPStoreErrorCodeConstants.ServerResponseInvalid.rawValue,
                errorDescription = "Server response data is invalid."
            )
        }

        /**
         * Like serverResponseInvalidError, this sets only the code and description; the retry
         * limit it refers to is not carried in the error.
         */
        fun exceedRetryError(): NUIStoreError {
            return NUIStoreError(
                code = NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                errorDescription = "Exceed retry count."
            )
        }

        /**
         * The four store-level factories from here to storeNotSupportError take their codes from
         * NUIStoreErrorCodeConstants. Each has the same optional reason/error pair, passed through
         * unchanged.
         */
        fun storeInitializeFailError(
            failureReason: String? = null,
            error: Any? = null
        ): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreErrorCodeConstants.InitializeFailed.rawValue,
                errorDescription = "Store can't initialize.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun storeUserSettingError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreErrorCodeConstants.UserSettingFailed.rawValue,
                errorDescription = "User setting error occur in nexon store.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun storeLibraryNotFoundError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreErrorCodeConstants.LibraryNotFound.rawValue,
                errorDescription = "Cannot find store library.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun storeNotSupportError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIStoreErrorCodeConstants.NotSupport.rawValue,
                errorDescription = "Not support.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * The four billing factories down to billingInvalidFailStateError take their codes from
         * NUIBillingErrorCodeConstants. They differ only in code and description text.
         */
        fun billingInvalidTransactionStateError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIBillingErrorCodeConstants.InvalidTransactionState.rawValue,
                errorDescription = "The billing transaction state is not valid.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun billingParameterInvalidError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIBillingErrorCodeConstants.ParameterInvalid.rawValue,
                errorDescription = "The billing parameter is invalid.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun billingUnknownOrderStateError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIBillingErrorCodeConstants.UnknownOrderState.rawValue,
                errorDescription = "Internal error. Unknown next state.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun billingInvalidFailStateError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIBillingErrorCodeConstants.InvalidFailState.rawValue,
                errorDescription = "Internal error. Unknown error.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * The vendor factories from here to vendorNotAvailableToPurchaseError take their codes
         * from NUIVendorErrorCodeConstants.
         */
        fun vendorPurchaseUserCancelError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
                errorDescription = "User canceled.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * This is the only vendor factory without a failureReason parameter. The reason is fixed
         * text, so callers can supply just the underlying error.
         */
        fun vendorItemNotConsumedError(error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
                errorDescription = "Item not consumed at vendor yet.",
                failureReason = "Failure to purchase since item is already owned.",
                underlyingError = error
            )
        }

        fun vendorParameterInvalidError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.ParameterInvalid.rawValue,
                errorDescription = "The vendor parameter is invalid.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorUnhandledError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.Unhandled.rawValue,
                errorDescription = "Internal error. Unhandled.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorNotInitializedError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.NotInitialized.rawValue,
                errorDescription = "Vendor not initialized.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorAnotherInProgressError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.AnotherInProgress.rawValue,
                errorDescription = "Another operation in progress.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorItemNotOwnedError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.ItemNotOwned.rawValue,
                errorDescription = "Item not owned in store account.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorEmptyProductIdentifiersError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue,
                errorDescription = "Empty productIdentifiers.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        fun vendorUnregisteredProductError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.UnregisteredProduct.rawValue,
                errorDescription = "Unregistered product.",
                failureReason = failureReason,
                underlyingError = error
            )
        }

        /**
         * This factory takes no arguments: only the code and description are set.
         */
        fun vendorNotAvailableToPurchaseError(): NUIStoreError {
            return NUIStoreError(
                code = NUIVendorErrorCodeConstants.NotAvailableToPurchase.rawValue,
                errorDescription = "Not available to purchase."
            )
        }

        /**
         * internal limits callers to the same module. The incoming enum decides both the
         * description and the code, because code.rawValue is passed unchanged. The numeric code is
         * therefore the enum's own value in every branch, including else.
         */
        internal fun googleStoreError(
            code: NUIGoogleStoreErrorCodeConstants,
            originFailureReason: String? = null,
            error: Any? = null
        ): NUIStoreError {
            // This empty start value is always overwritten, because every when branch, including
            // else, assigns errorDescription.
            var errorDescription = ""
            // This stays null unless a branch sets it; in this method only ItemUnavailable does.
            var recoverySuggestion: String? = null
            // The parameter is copied into a var because Kotlin parameters cannot be reassigned,
            // and the ItemUnavailable branch may need to replace it.
            var failureReason = originFailureReason

            when (code) {
                NUIGoogleStoreErrorCodeConstants.FeatureNotSupported -> {
                    errorDescription = "Requested feature is not supported by Play Store on the current device."
                }
                NUIGoogleStoreErrorCodeConstants.ServiceDisconnected -> {
                    errorDescription = "Play Store service is not connected now - potentially transient state."
                }
                NUIGoogleStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorDescription = "Service unavailable in store."
                }
                NUIGoogleStoreErrorCodeConstants.BillingUnavailable -> {
                    errorDescription = "Unavailable in store."
                }
                NUIGoogleStoreErrorCodeConstants.ItemUnavailable -> {
                    // A default reason is supplied only when the caller gave none. For example,
                    // null or "" becomes the fixed text, while a non-empty reason such as "sku
                    // missing" is kept as given.
                    if (failureReason.isNullOrEmpty()) {
                        failureReason = "The product isn’t available."
                    }
                    errorDescription = "Item unavailable in store."
                    recoverySuggestion = "Check product id."
                }
                NUIGoogleStoreErrorCodeConstants.DeveloperError -> {
                    errorDescription = "Developer error in store."
                }
                NUIGoogleStoreErrorCodeConstants.Error -> {
                    errorDescription = "Error in store."
                }
                NUIGoogleStoreErrorCodeConstants.NetworkError -> {
                    errorDescription = "A network error occurred in store."
                }
                NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction -> {
                    errorDescription = "The purchase is in a PENDING state."
                }
                else -> {
                    // This is reached for any enum constant not listed above. The description is
                    // generic, but the specific code.rawValue is still returned.
                    errorDescription = "Undefined error in store."
                }
            }

            // failureReason here is the local copy, which may hold the ItemUnavailable default
            // rather than originFailureReason.
            return NUIStoreError(
                code = code.rawValue,
                errorDescription = errorDescription,
                failureReason = failureReason,
                recoverySuggestion = recoverySuggestion,
                underlyingError = error
            )
        }

        /**
         * This has the same structure as googleStoreError over NUIOneStoreErrorCodeConstants, with
         * more branches. Two branches set recoverySuggestion: ItemUnavailable and
         * SignatureNotValidation.
         */
        internal fun oneStoreError(
            code: NUIOneStoreErrorCodeConstants,
            originFailureReason: String? = null,
            error: Any? = null
        ): NUIStoreError {
            var errorDescription = ""
            var recoverySuggestion: String? = null
            var failureReason = originFailureReason

            when (code) {
                NUIOneStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorDescription = "Service unavailable in store."
                }
                NUIOneStoreErrorCodeConstants.BillingUnavailable -> {
                    errorDescription = "Unavailable in store."
                }
                NUIOneStoreErrorCodeConstants.ItemUnavailable -> {
                    // As in googleStoreError, the default reason applies only to a null or empty
                    // caller reason.
                    if (failureReason.isNullOrEmpty()) {
                        failureReason = "The product isn’t available."
                    }
                    errorDescription = "Item unavailable in store."
                    recoverySuggestion = "Check product id."
                }
                NUIOneStoreErrorCodeConstants.DeveloperError -> {
                    errorDescription = "Developer error in store."
                }
                NUIOneStoreErrorCodeConstants.Error -> {
                    errorDescription = "Error in store."
                }
                NUIOneStoreErrorCodeConstants.PurchaseFailed -> {
                    errorDescription = "The payment has failed. Please check the payment method and availability then try again."
                }
                NUIOneStoreErrorCodeConstants.NeedLogin -> {
                    errorDescription = "Store app login required."
                }
                NUIOneStoreErrorCodeConstants.NeedUpdate -> {
                    errorDescription = "Payment module update required."
                }
                NUIOneStoreErrorCodeConstants.SecurityError -> {
                    errorDescription = "Payment has been requested from an unrecognized app."
                }
                NUIOneStoreErrorCodeConstants.BlockedApp -> {
                    errorDescription = "The request has been blocked."
                }
                NUIOneStoreErrorCodeConstants.NotSupportSandbox -> {
                    errorDescription = "This feature is not supported in the test environment(sandbox)."
                }
                NUIOneStoreErrorCodeConstants.DataParsing -> {
                    errorDescription = "A response data analysis error has occurred."
                }
                NUIOneStoreErrorCodeConstants.SignatureVerification -> {
                    errorDescription = "A signature verification error in the purchase information has occurred."
                }
                NUIOneStoreErrorCodeConstants.IllegalArgument -> {
                    errorDescription = "An invalid parameter has been entered."
                }
                NUIOneStoreErrorCodeConstants.UndefinedCode -> {
                    errorDescription = "An undefined error has occurred."
                }
                NUIOneStoreErrorCodeConstants.SignatureNotValidation -> {
                    errorDescription = "An invalid license key has been entered."
                    // Unlike ItemUnavailable, this branch adds a suggestion but leaves
                    // failureReason exactly as the caller passed it, including null.
                    recoverySuggestion = "Check license key."
                }
                NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed -> {
                    errorDescription = "Failed to install payment module."
                }
                NUIOneStoreErrorCodeConstants.ServiceDisconnected -> {
                    errorDescription = "The connection with the payment module has been lost."
                }
                NUIOneStoreErrorCodeConstants.FeatureNotSupported -> {
                    errorDescription = "This function is not supported."
                }
                NUIOneStoreErrorCodeConstants.ServiceTimeout -> {
                    errorDescription = "Communication with the service has timed out."
                }
                NUIOneStoreErrorCodeConstants.ClientNotEnabled -> {
                    errorDescription = "Unable to bind with the service app."
                }
                NUIOneStoreErrorCodeConstants.EmergencyError -> {
                    errorDescription = "The server is under maintenance."
                }
                else -> {
                    // Any unlisted constant falls through here, keeping its own code with a
                    // generic description.
                    errorDescription = "Undefined error in store."
                }
            }

            // The result carries the possibly defaulted failureReason and the branch's
            // recoverySuggestion, which is null for most codes.
            return NUIStoreError(
                code = code.rawValue,
                errorDescription = errorDescription,
                failureReason = failureReason,
                recoverySuggestion = recoverySuggestion,
                underlyingError = error
            )
        }

        /**
         * This has the same structure again, over NUISamsungStoreErrorCodeConstants. Only
         * ItemUnavailable sets a recovery suggestion or a default reason.
         */
        internal fun samsungStoreError(
            code: NUISamsungStoreErrorCodeConstants,
            originFailureReason: String? = null,
            error: Any? = null
        ): NUIStoreError {
            var errorDescription = ""
            var recoverySuggestion: String? = null
            var failureReason = originFailureReason

            when (code) {
                NUISamsungStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorDescription = "Service unavailable in store."
                }
                NUISamsungStoreErrorCodeConstants.BillingUnavailable -> {
                    errorDescription = "Unavailable in store."
                }
                NUISamsungStoreErrorCodeConstants.ItemUnavailable -> {
                    // A non-empty caller reason is kept; null or "" is replaced with the fixed
                    // text.
                    if (failureReason.isNullOrEmpty()) {
                        failureReason = "The product isn’t available."
                    }
                    errorDescription = "Item unavailable in store."
                    recoverySuggestion = "Check product id."
                }
                NUISamsungStoreErrorCodeConstants.DeveloperError -> {
                    errorDescription = "Developer error in store."
                }
                NUISamsungStoreErrorCodeConstants.InitializationError -> {
                    errorDescription = "Failure during IAP initialization."
                }
                NUISamsungStoreErrorCodeConstants.NotSupportCountry -> {
                    errorDescription = "IAP is not serviced in the country."
                }
                NUISamsungStoreErrorCodeConstants.NetworkError -> {
                    errorDescription = "A network error occurred in store."
                }
                NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction -> {
                    errorDescription = "Blocked as a suspicious transaction."
                }
                NUISamsungStoreErrorCodeConstants.CertificationFailed -> {
                    errorDescription = "Certification fail."
                }
                NUISamsungStoreErrorCodeConstants.UnexpectedError -> {
                    errorDescription = "Request result does not return normally due to unexpected error."
                }
                NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission -> {
                    errorDescription = "Disagree Runtime Permission."
                }
                else -> {
                    // Unlisted constants still report their specific rawValue as the code.
                    errorDescription = "Undefined error in store."
                }
            }

            return NUIStoreError(
                code = code.rawValue,
                errorDescription = errorDescription,
                failureReason = failureReason,
                recoverySuggestion = recoverySuggestion,
                underlyingError = error
            )
        }

        /**
         * The NXPError object is never stored itself: each branch stores the result of
         * error.toJsonString() as underlyingError.
         */
        fun stampError(error: NXPError): NUIStoreError {
            // The match is on the raw integer errorCode, and listed codes are checked before the
            // pass-through branch. A code in a listed group loses its original number, which
            // remains visible only inside the stored JSON.
            return when (error.errorCode) {
                // For example, errorCode 10001 becomes internalParseError with a null
                // failureReason and code InternalParse.rawValue, not 10001.
                1003, 10001, 10002 -> {
                    internalParseError(error = error.toJsonString())
                }
                // For example, errorCode 10009 becomes networkError, so the result's code is
                // NetworkError.rawValue. The JSON is passed positionally as the underlying error.
                10008, 10009, 10010 -> {
                    networkError(error.toJsonString())
                }
                else -> NUIStoreError(
                    code = error.errorCode,
                    errorDescription = error.errorText,
                    failureReason = error.errorDetail,
                    underlyingError = error.toJsonString(),
                )
            }
        }
    }
}
