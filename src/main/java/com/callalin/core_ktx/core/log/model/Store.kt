package com.callalin.core_ktx.core.log.model

/*
    기능
    - NxStore 코어 영역
    - NxStore 벤더 영역
    - NxStore 스탬프 영역
    - NxStore 빌링 영역
    - NxStore 복구 영역
    - NxStore 배송 영역
    - NxStore 사전 주문 영역
    - NxStore 프로모션 영역
    - NxStore SDK 영역
*/
enum class Store : NXPLogCategory {
    CORE,
    VENDOR,
    STAMP,
    BILLING,
    RESTORE,
    DELIVERY,
    PRE_ORDER,
    PROMOTION,
    SDK;

    /**
     * Sub repeats the entry name, and the major "Store" separates these from names like
     * Promotion's entries.
     */
    override val sub = name
}
