package com.callalin.core_ktx.core.log.model

/*
    기능
    - 정책
    - 이용 약관
    - 앱 추적 투명성(ATT)
    - 권한 요청
*/
enum class Policy : NXPLogCategory {
    POLICY,
    TERMS,
    ATT,
    REQUEST_PERMISSION;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
