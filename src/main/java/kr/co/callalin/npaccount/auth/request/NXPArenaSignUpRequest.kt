/*
 * Builds a POST request to the arena sign-up path, sets the sign-up response class as the result
 * type, and puts four values in the body: the email, the already encrypted password under passwd,
 * the locale under language, and a uuid.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse

internal class NXPArenaSignUpRequest(
    email: String,
    encryptedPassword: String,
    locale: String,
    uuid: String
): NXToyGWBoltRequest() {
    init {
        addPathToHttpURL("/sdk/arena/signUp.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "passwd" to encryptedPassword,
                "language" to locale,
                "uuid" to uuid
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaSignUpResponse::class.java)
    }
}
