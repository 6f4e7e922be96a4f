package com.callalin.core_ktx.core.log.model

/*
    기능
    - NGSM
    - OTP
    - 신뢰할 수 있는 기기
*/
enum class Security : NXPLogCategory {
    NGSM,
    OTP,
    TRUSTED_DEVICE;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
