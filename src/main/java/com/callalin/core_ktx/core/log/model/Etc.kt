package com.callalin.core_ktx.core.log.model

/*
    기능
    - HPE 에뮬레이터 여부 확인
    - iOS 호환성 모드
*/
enum class Etc : NXPLogCategory {
    IS_HPE_EMULATOR,
    IOS_COMPATIBILITY_MODE;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
