package com.callalin.core_ktx.store

/**
 * The stamp shop error code constants.
 */
enum class NXPStampErrorCodeConstants(val rawValue: Int) {
    /** Need to restore purchases. */
    NeedToRestoreError(24001),

    /** Failed purchase validation. */
    FailedPurchaseVerify(24100),

    /** Not Consumed Purchase Receipt. */
    NotConsumedReceipt(24701),

    /** Already Consumed Purchase Receipt. */
    AlreadyConsumedReceipt(24702),

    /** Purchase canceled or failed. */
    PurchaseCanceled(24703),

    /** Exceed the purchases limit for accumulation. */
    ExceedLimitPurchase(24705),

    /** Stamp product not found. */
    NotFoundStampId(24706),

    /** This item is not eligible for purchase. */
    NotFoundLimitCondition(24708),

    /** Parameter is missing or incorrect format. */
    InvalidParameter(28001),

    /** Invalid purchase data. */
    InvalidPurchaseData(29009),

    /** Invalid purchase flow. */
    InvalidTransactionFlow(29013),

    /** Already used receipt. */
    AlreadyUsedReceipt(29015),

    /** Invalid OrderId. */
    InvalidOrderId(29018),

    /** Already owned. */
    AlreadyOwned(29020),

    /** Invalid SubscriptionId. */
    InvalidSubscriptionId(29023),

    /** Invalid Subscription receipt. */
    InvalidSubscriptionReceipt(29024),

    /** Expired OrderId. */
    ExpireOrderId(29027),

    /** Already finished order. */
    AlreadyFinishedUUID(29049),

    /** User ID does not match. */
    NotMatchingUserId(29050),

    /** Invalid Quantity. */
    InvalidQuantity(29052),

    /** Refund Completed. */
    RefundCompleted(29053)
}
