package com.callalin.platform.ui.store.model

/**
 * 결제 진행 단계. rawValue 는 진행 순서대로 증가한다.
 */
enum class NUIStoreTransactionStatus(val rawValue: Int) {
    Initialized(0),         // 결제 시작
    RecoverInitialized(1),  // 복구 시작
    /**
     * Gaps between raw values are kept, so only relative order matters, not consecutive numbering.
     */
    VendorChecked(5),
    ProductInfoChecked(8),
    QuantityChecked(9),
    Issued(10),
    UuidRecovered(11),
    VendorPurchased(15),
    Purchased(20),
    PaymentCompleted(35),
    Finished(50),
    /**
     * Failed uses 99, above Finished, so numeric comparison alone cannot separate success from
     * failure.
     */
    Failed(99)              // 결제 과정 실패
}
