/*
 * Holds the error catalogue for billing. ErrorCode pairs each numeric value with a user-facing
 * message. InternalErrorCode describes internal failures with negative codes, a description and an
 * optional format string for the reason. States build Error objects from these codes, and
 * OrderFailState compares an error's code against getValue to recognise a user cancellation.
 */
package com.callalin.platform.store.billing;

public class Constants {


    public enum ErrorCode {
        /**
         * General failures not tied to one billing step, such as network or parse errors.
         * ParameterInvalidError is used by OrderFinishState when the stamp token is missing, and
         * ServerResponseInvalidError by OrderIssueState when the issue response lacks a stamp id
         * or payload.
         */
        UnknownError(100010, "Unknown error occurred."),
        NetworkError(100011, "Network error occurred."),
        InternalParseError(100012, "Internal parsing error."),
        ParameterInvalidError(100013, "Parameter is invalid."),
        ServerResponseInvalidError(100014, "Server response data is invalid."),
        ExceedRetry(100015, "Exceed retry count."),

        /**
         * Store setup and account failures that keep a purchase from starting.
         */
        StoreInitializeFailError(100050, "Store can't initialize."),
        StoreUserSettingError(100051, "User setting error occur in nexon store."),
        StoreLibraryNotFound(100052, "Cannot find store library."),
        StoreNeedToUpdateError(100053, "Please update OneStore service app."),
        StoreNeedToLogin(100054, "Please login to OneStore to make purchase."),
        StoreNotSupportCountry(100055, "Purchase on unsupported item in the country was attempted."),
        StoreNotSupport(100060, "Not support."),

        /**
         * Failures of the order state chain itself. BillingInvalidTransactionStateError is
         * reported both for an unmatched transaction state and for a refused breakpoint.
         * BillingInvalidFailStateError is the default OrderFailState attaches when no error was
         * set.
         */
        BillingInvalidTransactionStateError(100100, "The billing transaction state is not valid."),
        BillingParameterInvalidError(100101, "The billing parameter is invalid."),
        BillingInvalidStartingOrderState(100102, "Internal error. Invalid starting state."),
        BillingUnknownOrderState(100103, "Internal error. Unknown next state."),
        BillingInvalidFailStateError(100104, "Internal error. Unknown error."),
        BillingRestoreDeliveryError(100105, "Failed delivery."),
        BillingRestorePartialDeliveryError(100106, "Failed partial delivery."),
        BillingRestoreEmptyTransactions(100107, "Empty Transactions."),
        BillingPaymentDeliveryError(100108, "Failed delivery."),
        BillingPreorderNoReward(100109, "No reward."),
        BillingPreorderRewardDeliveryError(100110, "Failed delivery for preorder reward."),

        /**
         * Vendor-side purchase outcomes. BillingVendorPurchaseUserCancel is the one error
         * OrderFailState does not log as a failure.
         */
        BillingVendorPurchaseUserCancel(100200, "User canceled."),
        BillingItemNotVendorConsumedError(100201, "Item not consumed at vendor yet."),
        BillingVendorParameterInvalid(100202, "The vendor parameter is invalid."),
        BillingVendorUnhandled(100203, "Internal error. Unhandled."),
        BillingVendorNotInitialized(100204, "Vendor not initialized."),
        BillingVendorAnotherInProgress(100205, "Another operation in progress."),
        BillingVendorEmptyProductIdentifiers(100210, "Empty productIdentifiers."),
        BillingVendorUnregisteredProduct(100211, "Unregistered product."),
        BillingVendorCannotMakePayment(100212, "You are not authorized to make payments."),
        BillingVendorNotAvailableToPurchase(100213, "Not available to purchase."),
        BillingVendorPurchasePending(100214, "A pending payment exists. The items will be issued when purchase is approved."),
        BillingVendorNotFoundTransaction(100215, "Not found vendor transaction."),

        /**
         * Errors reported by the store itself, including connection, timeout, pending and
         * unhandled purchase conditions.
         */
        BillingVendorError(100300, "Error in store."),
        BillingVendorServiceUnavailableError(100301, "Service unavailable in store."),
        BillingVendorUnavailableError(100302, "Unavailable in store."),
        BillingVendorItemUnavailableError(100303, "Item unavailable in store."),
        BillingVendorDeveloperError(100304, "Developer error in store."),
        BillingVendorItemNotOwned(100305, "Item not owned in store account."),
        BillingVendorAccountInvalidError(100306, "Google account is invalid. relogin google account."),
        BillingVendorPaymentMethodError(100307, "Please try again after checking purchasability and payment method. (Contact OneStore)."),
        BillingSecurityError(100308, "Purchase was requested from the abnormal application."),
        BillingVendorUndefinedError(100309, "Undefined error. (Contact OneStore)."),
        BillingIabNotInitializedError(100310, "IAB not initialized."),
        BillingIabInProgressError(100311, "Another IAB operation in progress."),
        BillingVendorServiceTimeout(100312, "The request has reached the maximum timeout before Google Play responds."),
        BillingVendorFeatureNotSupported(100313, "Requested feature is not supported by Play Store on the current device."),
        BillingVendorServiceDisconnected(100314, "Play Store service is not connected now - potentially transient state."),
        BillingVendorPurchasePendingTransaction(100315, "The purchase is in a PENDING state."),
        BillingVendorPurchaseUnhandledTransaction(100316, "The purchase is in a unhandled state."),

        /**
         * These values and the block below are smaller than the blocks above. They cover restore,
         * receipt verification and consumption, purchase limits and stamp id lookups.
         */
        NeedToRestoreError(24001, "Need to restore. call the restore API."),
        FailedPurchaseVerify(24100, "Failed purchase verify."),
        NotConsumedReceipt(24701, "Not consumed receipt."),
        AlreadyConsumedReceipt(24702, "Already consumed receipt."),
        PurchaseCanceled(24703, "Purchase canceled in receipt."),
        ExceedLimitPurchase(24705, "Exceed limit of purchase."),
        NotFoundStampId(24706, "Cannot find stamp id."),
        NotFoundLimitCondition(24708, "Cannot find purchase condition."),

        /**
         * Parameter, receipt, order id, ownership, subscription, quantity and refund conditions.
         */
        InvalidParameter(28001, "Invalid parameter."),
        InvalidPurchaseData(29009, "Invalid purchase data."),
        InvalidTransactionFlow(29013, "Transaction flow is invalid."),
        AlreadyUsedReceipt(29015, "Already used receipt."),
        InvalidOrderId(29018, "Cannot find order id in receipt."),
        AlreadyOwned(29020, "Already owned."),
        InvalidSubscriptionId(29023, "Invalid subscription id."),
        InvalidSubscriptionReceipt(29024, "Invalid subscription receipt."),
        ExpireOrderId(29027, "Expire Order Id"),
        AlreadyFinishedUUID(29049, "Already finished uuid."),
        NotMatchingUserId(29050, "Not matching user id."),
        InvalidQuantity(29052, "Invalid quantity."),
        RefundCompleted(29053, "Refund Completed.");

        /**
         * Lets each vendor supply its own mapping from a raw vendor code to an ErrorCode.
         */
        public interface ConvertVendorCodeToErrorCode {
            ErrorCode convertCode(int code);
        }

        /**
         * The numeric code returned by getValue, which callers compare with Error codes.
         */
        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        /**
         * Does no mapping itself. The result is whatever convertMethod returns for value, and a
         * null convertMethod throws NullPointerException.
         */
        public static ErrorCode convertIABCodeToErrorCode(ConvertVendorCodeToErrorCode convertMethod, int value) {
            return convertMethod.convertCode(value);
        }

        public String getMessage() {
            return message;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Negative codes keep these apart from every ErrorCode value, all of which are positive.
     */
    public enum InternalErrorCode {
        /**
         * The failure reason is a format string that takes one integer, the invalid delivery
         * status. CheckDeliveryForceStop has no reason, so callers of getFailureReason must allow
         * for null.
         */
        InvalidDeliveryStatus(-1, "Failed delivery.", "Invalid delivery status(%d)."),
        CheckDeliveryForceStop(-2, "Force stop checking delivery.", null);

        private final int code;
        private final String errorDescription;
        /**
         * Either a format pattern or null, depending on the constant.
         */
        private final String failureReason;

        InternalErrorCode(int code, String errorDescription, String failureReason) {
            this.code = code;
            this.errorDescription = errorDescription;
            this.failureReason = failureReason;
        }

        public int getCode() {
            return code;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getFailureReason() {
            return failureReason;
        }
    }
}
