package com.callalin.core_ktx.core.log.model

/*
    기능
    - 푸시
    - 리치 푸시
    - 로컬 푸시
*/
enum class Push : NXPLogCategory {
    PUSH,
    RICH_PUSH,
    LOCAL_PUSH;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
