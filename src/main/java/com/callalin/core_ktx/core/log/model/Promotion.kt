package com.callalin.core_ktx.core.log.model

/*
    기능
    - 프로모션 배너 표시
    - 프로모션 배너 정보 조회
    - 종료 배너 표시
    - 조건부 배너 표시
    - EVE
    - URL 호출 설정
    - 투데이 배너 표시
*/
enum class Promotion : NXPLogCategory {
    SHOW_BANNER,
    GET_BANNER,
    ENDING_BANNER,
    CONDITIONAL_BANNER,
    EVE,
    URL_CALL_SETTINGS,
    TODAY;

    /**
     * Entry names become sub values; PROMOTION also exists in Store but differs by major.
     */
    override val sub = name
}
