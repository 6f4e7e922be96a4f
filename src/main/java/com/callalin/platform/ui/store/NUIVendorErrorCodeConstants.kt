package com.callalin.platform.ui.store

/**
 * Common vendor errors.
 */
enum class NUIVendorErrorCodeConstants(val rawValue: Int) {
    /**
     * Purchase User Cancel.
     */
    PurchaseUserCancel(100200),

    /**
     * Failure to purchase since item is already owned.
     */
    ItemNotConsumed(100201),

    /**
     * Invalid parameter.
     */
    ParameterInvalid(100202),

    /**
     * Unhandled Error.
     */
    Unhandled(100203),

    /**
     * not initialized.
     */
    NotInitialized(100204),

    /**
     * Another Request in progress
     */
    AnotherInProgress(100205),

    /**
     * Item not owned
     */
    ItemNotOwned(100206),

    /**
     * Empty product identifiers
     */
    EmptyProductIdentifiers(100210),

    /**
     * Unregistered Product
     */
    UnregisteredProduct(100211),

    /**
     * Cannot make payment
     */
    CannotMakePayment(100212),

    /**
     * Not available to purchase
     */
    NotAvailableToPurchase(100213),

    /**
     * Purchase pending
     */
    PurchasePending(100214),
    /**
     * Codes fall in the 1002xx range; 100207 to 100209 are not assigned here, so new values must
     * not reuse existing numbers since callers compare raw codes.
     */
    ;
}
