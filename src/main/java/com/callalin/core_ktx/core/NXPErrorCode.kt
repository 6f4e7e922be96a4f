package com.callalin.core_ktx.core

/**
 * Each entry carries a fixed numeric code; callers match on the number, so existing values must
 * stay unchanged and unique. Codes are grouped by range, not consecutive.
 */
enum class NXPErrorCode(val code: Int) {
    /**
     * Toy FW 의 기본 성공 메시지
     **/
    SUCCESS(0),

    /**
     * 정의할 수 없는 에러
     */
    UNKNOWN_ERROR(1004),

    /**
     * ID for Vendor 얻어오기 실패 - NXPID 정보 없음
     */
    ID_FOR_VENDOR_FAIL_INFO(9201),

    /**
     * ID for Vendor 얻어오기 실패 - Context 정보 없음
     */
    ID_FOR_VENDOR_FAIL_CONTEXT(9202),

    /**
     * ID for Vendor 얻어오기 예외 발생
     */
    ID_FOR_VENDOR_EXCEPTION(9203),

    /**
     * ID for Vendor 얻어오기 취소
     */
    ID_FOR_VENDOR_CANCEL(9204),

    /**
     * 파싱 에러1
     */
    PARSE_ERR1(10001),

    /**
     * 파싱 에러2
     */
    PARSE_ERR2(10002),

    /**
     * 파싱 에러3
     */
    PARSE_ERR3(10003),

    /**
     * 네트워크 에러
     */
    INVALID_NETWORK(10004),

    /**
     * FW가 받은 값이 유효한 값이 아닐때
     */
    INVALID_ARGS(10005),

    /**
     * 요청한 네트워크 Request이 취소되었을때
     */
    NETWORK_CANCELED(10007),

    /**
     * Timeout and unavailable are separate codes from the generic network error.
     */
    NETWORK_TIMEOUT(10008),
    NETWORK_UNAVAILABLE(10009),

    /**
     * 네트워크 커넥션이 끊어졌을 때
     */
    NETWORK_CONNECTION_LOST(10010),

    TOYSERVER_INTERNAL_SERVER_ERROR(10019),

    /**
     * 추가로 프로세스를 더 진행해야 함을 의미
     */
    NEED_ADDITIONAL_ACTION(10024),

    GOOGLE_GET_ADVERTISING_FAILED(90618),
}
