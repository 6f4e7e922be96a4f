/*
 * Builds a POST request to the get-global-user-no-by-arena-login path, sending an arena user ID,
 * an encrypted password, a fixed os value, and one or two uuids.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

internal class NXPGetGlobalUserNoByArenaLoginRequest(
    userID: String,
    encryptedPassword: String,
    uuid: String,
    uuid2: String? = null
): NXToyGWBoltRequest() {

    init {
        super.addPathToHttpURL("/sdk/getGlobalUserNoByArenaLogin.nx")
        // os is always the literal A, and a null uuid2 is sent as an empty string, so all five
        // keys are always present.
        setMessageBody(hashMapOf<String, Any>(
            "userID" to userID,
            "passwd" to encryptedPassword,
            "os" to "A",
            "uuid" to uuid,
            "uuid2" to (uuid2 ?: "")
        ))

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetGlobalUserNoByArenaLoginResponse::class.java)
    }
}
