package com.callalin.core_ktx.core.log.model

/*
    기능
    - 인증
    - 게스트 데이터 백업
    - 최근 로그인 계정 인증
    - 인증 정보 메뉴 표시
    - 사용자 정보 조회
    - 로그아웃
    - 탈퇴
    - 넥슨 멤버십 탈퇴
    - 실명 인증
    - SN 조회
*/
enum class Authentication : NXPLogCategory {
    /**
     * The major is "Authentication" from the class name, so renaming this enum changes every tag
     * here.
     */
    AUTHENTICATION,
    GUEST_DATA_BACKUP,
    LOGIN_BY_LAST_NEXON_SN,
    SHOW_ACCOUNT_MENU,
    GET_USER_INFO,
    LOGOUT,
    UNREGISTER,
    UNREGISTER_NEXON_MEMBERSHIP,
    VERIFY_REAL_NAME,
    GET_NEXON_SN;

    /**
     * Renaming an entry changes its logged sub value, since sub is the constant's name.
     */
    override val sub = name
}
