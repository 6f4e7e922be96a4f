package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 충돌 유저 정보 조회 응답의 최상위 구조입니다.
 *
 * 결과 필드:
 * {
 *   "result": {
 *     "email": "...",
 *     "lastAccessedAt": "...",
 *     "lastMemberType": ...,
 *     "noticeUrl": "...",
 *     "os": "..."
 *   }
 * }
 *
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 * @property requestTag 요청 태그
 */
@ExcludeFromDocs
class NXPConflictUserInfoResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    /**
     * 충돌 유저 정보 조회 결과 데이터 클래스입니다.
     *
     * 모든 필드는 null이 될 수 있으므로 nullable로 선언합니다.
     *
     * @property email 이메일 주소
     * @property lastAccessedAt 마지막 접속 일시
     * @property lastMemberType 마지막 회원 유형
     * @property noticeUrl 안내 URL
     * @property os 마지막 접속 OS
     */
    class ResultSet : NXClassInfo() {
        /**
         * Every field defaults to null, so any value absent from the response stays null rather
         * than becoming an empty string or zero.
         */
        var email: String? = null
        var lastAccessedAt: String? = null
        /**
         * Held as a nullable Int, so a missing member type is null and never silently zero.
         */
        var lastMemberType: Int? = null
        var noticeUrl: String? = null
        var os: String? = null
    }

    /**
     * Created empty with all fields null; the val fixes the instance, but its fields remain
     * assignable.
     */
    val result: ResultSet = ResultSet()
}
