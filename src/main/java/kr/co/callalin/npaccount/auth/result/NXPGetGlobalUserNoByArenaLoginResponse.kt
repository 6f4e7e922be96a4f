package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 글로벌 유저 번호 조회 요청의 결과 클래스입니다.
 *
 * result 필드에 글로벌 유저 번호와 GUID가 포함됩니다.
 *
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 * @property requestTag 요청 태그
 */
@ExcludeFromDocs
class NXPGetGlobalUserNoByArenaLoginResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    /**
     * 글로벌 유저 번호 조회 결과 데이터 클래스입니다.
     *
     * 두 필드 모두 null 이 될 수 있으므로 nullable로 선언합니다.
     *
     * @property guid      유저 GUID.
     * @property globalUserNo 조회된 글로벌 유저 번호.
     */
    class ResultSet : NXClassInfo() {
        /**
         * Both fields start null and stay null until assigned, so a successful code does not by
         * itself guarantee either value is present.
         */
        var guid: String? = null
        var globalUserNo: String? = null
    }

    /**
     * Created empty at construction; the val fixes the instance while guid and globalUserNo remain
     * mutable.
     */
    val result: ResultSet = ResultSet()
}
