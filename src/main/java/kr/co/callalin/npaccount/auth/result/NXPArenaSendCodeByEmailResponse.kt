package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 메일 인증 코드 발송 요청의 결과 클래스입니다.
 *
 * 응답 바디 없이 성공/실패 코드만으로 처리 결과를 확인합니다.
 *
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 * @property requestTag 요청 태그
 */
@ExcludeFromDocs
class NXPArenaSendCodeByEmailResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    /**
     * 메일 인증 코드 발송 결과 데이터 클래스입니다.
     * 응답 바디가 없으므로 빈 클래스입니다.
     */
    class ResultSet

    /**
     * Always an empty placeholder; success or failure is read only from code, text and detail,
     * since this ResultSet has no fields to fill.
     */
    val result: ResultSet = ResultSet()
}
