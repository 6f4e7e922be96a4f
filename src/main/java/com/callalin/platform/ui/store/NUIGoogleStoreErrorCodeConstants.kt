/*
 * Internal Google store failure codes, all in the 1003xx range.
 */
package com.callalin.platform.ui.store

internal enum class NUIGoogleStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100300),
    ServiceUnavailable(100301),
    BillingUnavailable(100302),
    ItemUnavailable(100303),
    DeveloperError(100304),
    Error(100305),
    NetworkError(100306),
    /**
     * Jumps from 100306 to 100313, leaving 100307 to 100312 unused.
     */
    FeatureNotSupported(100313),
    ServiceDisconnected(100314),
    PurchasePendingTransaction(100315),
}
