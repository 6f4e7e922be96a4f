package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 멤버십 연동 요청의 결과 클래스입니다.
 *
 * result 필드에 GUID와 멤버 ID가 포함됩니다.
 *
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 * @property requestTag 요청 태그
 */
@ExcludeFromDocs
class NXPLinkMembershipResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    /**
     * 멤버십 연동 결과 데이터 클래스입니다.
     *
     * [guid]        유저 GUID.
     * [memberId]      회원의 멤버 ID.
     */
    class ResultSet : NXClassInfo() {
        /**
         * Both fields start null and stay null until assigned; check each separately, since one
         * may be set without the other.
         */
        var guid: String? = null
        var memberId: String? = null
    }

    /**
     * Created empty at construction; the val fixes the instance, but guid and memberId stay
     * mutable.
     */
    val result: ResultSet = ResultSet()
}
