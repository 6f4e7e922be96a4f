/*
 * Lists the menu recipe kinds, each pairing a type string that factories match against incoming
 * data with a short code string.
 */
package com.callalin.platform.ui.plate.model

/**
 * type and code often differ: ACCOUNT has type MY_ACCOUNT but code account, so the two cannot be
 * used in place of each other.
 */
enum class NUIRecipeConstants(val type: String, val code: String) {
    // 공지사항
    BATCH_NOTICE("BATCH_NOTICE", "batch_notice"),
    NOTICE("NOTICE", "notice"),
    FAQ("FAQ", "faq"),
    TERMS("TERMS", "terms"),
    ACCOUNT("MY_ACCOUNT", "account"),
    CUSTOMER_CENTER("CUSTOMER_CENTER", "cc"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS", "cc_ncs"),
    GAME_INFO("GAME_RATING", "gameinfo"),
    /**
     * UrlRecipeFactory.create matches on the type of URL, URL_EXTERNAL and URL_BYPASS_AUTH, so
     * changing those strings changes which recipe it builds.
     */
    URL("GO_URL_WEB_VIEW", "url"),
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW", "url_bypass_auth"),
    URL_EXTERNAL("GO_URL_BROWSER", "url_extern"),

    // 게임 정보
    DATA_BACKUP("GAME_DATA_BACKUP", "game_data_migration_backup"),
    DATA_RESTORE("GAME_DATA_RESTORE", "game_data_migration_restore"),

    // 자바스크립트
    META("META", "meta_js"),

    PUSH_SETTING("PUSH", "push_sms"),
    TODAY("TODAY", "today"),
    PROBABILITY("PROBABILITY", "probability"),
    COMMUNITY("COMMUNITY", "community"),

    //계정 삭제
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR", "account_withdrawal"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA", "account_withdrawal_global"),
    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS", "kakao_account"),

    //이용자 협의
    USER_CONSENT_LIST("CONSENT_POPUP", "additional_user_agreement"),
}
