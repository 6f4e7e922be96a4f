package com.callalin.core_ktx.core.log.model

/*
    기능
    - SDK 초기화
    - NpOption
    - SDK 게임 정보
    - 카카오용 게임 메타 정보
*/
enum class Service : NXPLogCategory {
    INITIALIZE,
    NPOPTION,
    GAME_INFO,
    GAME_META_FOR_KAKAO;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
