/*
 * Builds a POST request to the link-membership path, sending the current member ID and type
 * together with the previous guid and previous member ID.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse

internal class NXPLinkMembershipRequest(
    memberID: String,
    memType: Int,
    prevGuid: String,
    prevMemberID: String
): NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/linkMembership.nx")
        // The body keys spell Id in camel case while the constructor parameters spell ID, so
        // renaming a parameter does not change the wire name.
        setMessageBody(hashMapOf<String, Any>(
            "memberId" to memberID,
            "memType" to memType,
            "prevGuid" to prevGuid,
            "prevMemberId" to prevMemberID
        ))

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPLinkMembershipResponse::class.java)
    }
}
