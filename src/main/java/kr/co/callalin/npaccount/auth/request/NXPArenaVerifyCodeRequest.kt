/*
 * Builds a POST request to the arena verify-code path, sending the email, the code under the
 * verificationCode key, and a uuid.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaVerifyCodeResponse

internal class NXPArenaVerifyCodeRequest(
    email: String,
    code: String,
    uuid: String
): NXToyGWBoltRequest() {
    init {
        // Unlike the send-code request, uuid is a required non-null parameter here, so the body
        // has no empty-string fallback.
        super.addPathToHttpURL("/sdk/arena/verifyCode.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "verificationCode" to code,
                "uuid" to uuid
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaVerifyCodeResponse::class.java)
    }
}
