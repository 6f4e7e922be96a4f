/*
 * Builds a POST request to the arena send-code-by-email path, with the email, the locale under the
 * language key, and a uuid in the body.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSendCodeByEmailResponse

internal class NXPArenaSendCodeByEmailRequest(
    email: String,
    locale: String,
    uuid: String? = null
): NXToyGWBoltRequest() {
    init {
        addPathToHttpURL("/sdk/arena/sendCodeByEmail.nx")
        // A null uuid is sent as an empty string, so the uuid key is always present in the body.
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "language" to locale,
                "uuid" to (uuid ?: "")
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaSendCodeByEmailResponse::class.java)
    }
}
