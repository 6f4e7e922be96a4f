package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * 부모 인증 요청의 결과 클래스입니다.
 *
 * 연동키를 포함하는 데이터 객체를 생성합니다.
 *
 * @property result 요청 결과 데이터 (ResultSet)
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 */
class NPVerifyParentalIdentityResult @JvmOverloads constructor(
    iivKey: String?,
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text, detail) {

    /**
     * 부모 인증 결과 데이터 클래스입니다.
     *
     * @property iivKey 생성된 iiv
     */
    class ResultSet(
        val iivKey: String,
    ): NXClassInfo()

    /**
     * 요청 결과 데이터 (연동키 포함). 입력값이 null인 경우 빈 문자열이 할당됩니다.
     */
    val result: ResultSet = ResultSet(iivKey ?: "")

}
