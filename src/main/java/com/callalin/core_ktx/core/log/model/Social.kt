package com.callalin.core_ktx.core.log.model

/*
    기능
    - 게임센터
    - 트위터
    - 페이스북
    - 카카오
*/
enum class Social : NXPLogCategory {
    GAME_CENTER,
    TWITTER,
    FACEBOOK,
    KAKAO;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
