package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 이메일 계정 회원가입 요청의 결과 클래스입니다.
 *
 * 성공 시 [ResultSet.globalUserNo]에 글로벌 유저 번호가 포함됩니다.
 *
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 * @property requestTag 요청 태그
 */
@ExcludeFromDocs
class NXPArenaSignUpResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    /**
     * 회원가입 결과 데이터 클래스입니다.
     *
     * [globalUserNo]        회원의 글로벌 유저 번호.
     */
    class ResultSet : NXClassInfo() {
        /**
         * Starts null and stays null until something assigns it, so callers must check for null
         * even when code signals success.
         */
        var globalUserNo: String? = null
    }

    /**
     * Created empty at construction; the val fixes the instance, but its globalUserNo field stays
     * mutable.
     */
    val result: ResultSet = ResultSet()
}
