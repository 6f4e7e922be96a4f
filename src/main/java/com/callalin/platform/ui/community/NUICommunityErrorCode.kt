package com.callalin.platform.ui.community

/**
 * value is the numeric code the community service returns for each error.
 */
internal enum class NUICommunityErrorCode(val value: Int) {
    Unknown(1),

    // 요청 파라미터 범위가 벗어났을 경우
    InvalidParameter(4),

    // 데이터 무결성 위반 (의도치 않은 요청)
    DataIntegrityViolation(7),

    // 요청한 데이터를 찾을 수 없음
    NoContents(8),

    // Guid가 invalid 하거나 권한 이외 요청
    UnAuthorized(14),

    // 점검
    Maintenance(99),

    // 국가/언어 변경 실패
    RegionChangeFailed(33915),

    /**
     * 0x8480 is 33920 in decimal.
     */
    RestrictCountry(0x8480)
}
