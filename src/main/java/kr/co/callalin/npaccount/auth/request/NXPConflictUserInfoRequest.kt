/*
 * Builds a POST request to the conflict-user-info path, sending the token together with the
 * previous account's guid and member type.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

internal class NXPConflictUserInfoRequest(prevMemType: Int, prevGuid: String, token: String): NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/conflictUserInfo.nx")
        // prevMemType goes into the Any-typed map as an Int, and its key is prevMemberType, not
        // the parameter name.
        setMessageBody(
            hashMapOf<String, Any>(
                "token" to token,
                "prevGuid" to prevGuid,
                "prevMemberType" to prevMemType
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPConflictUserInfoResponse::class.java)
    }
}
