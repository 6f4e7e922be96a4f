package com.callalin.core_ktx.core.log.model

/*
    기능
    - 고객센터
    - FAQ
    - 공지사항
    - 일괄 공지사항
    - 사용자 동의 팝업
    - 베이스 플레이트
*/
enum class Operate : NXPLogCategory {
    CUSTOMER_CENTER,
    FAQ,
    NOTICE,
    BATCH_NOTICE,
    USER_CONSENT_POPUP,
    BASE_PLATE;

    /**
     * Entry names become sub values, so renaming any of these six changes tags.
     */
    override val sub = name
}
