/*
 * Result type extending NXToyResult, whose error code, text and detail default to 0 and null, and
 * which carries a mutable agreement status and time.
 */
package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NXPUserConsentStateResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null
) : NXToyResult(
    errorCode,
    errorText,
    errorDetail
) {
    var result: ResultSet = ResultSet()

    /**
     * Because ResultSet is an inner class, each instance is tied to the enclosing result object.
     */
    inner class ResultSet : NXClassInfo() {
        var agreementStatus: Int = 0
        var agreedAt: String = ""
    }
}
