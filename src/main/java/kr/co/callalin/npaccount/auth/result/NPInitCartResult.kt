package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * 장바구니 생성 요청의 결과 클래스입니다.
 *
 * 생성된 장바구니 ID와 요청 결과 정보를 포함합니다.
 *
 * @property result 응답 데이터 (ResultSet)
 * @property code 요청 결과 코드
 * @property text 요청 결과 메시지
 * @property detail 요청 결과 상세 정보
 */
class NPInitCartResult @JvmOverloads constructor(
    cartId: String = "",
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text, detail) {

    /**
     * 장바구니 생성 결과 데이터 클래스입니다.
     *
     * @property cartId 생성된 장바구니 ID
     */
    data class ResultSet(
        val cartId: String
    ) : NXClassInfo()

    /**
     * Built once from the constructor's cartId and never reassigned; with the default arguments
     * the cart ID is an empty string, not null.
     */
    val result: ResultSet = ResultSet(cartId)
}
