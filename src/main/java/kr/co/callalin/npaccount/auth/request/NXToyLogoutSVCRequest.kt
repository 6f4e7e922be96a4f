/*
 * Builds the logout POST that ends the service session for a credential, with an empty body and
 * the logout result type. The default credential is read from the session manager each time the
 * constructor runs, not once. @JvmOverloads also gives Java callers a no-argument constructor that
 * uses that default.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyLogoutSVCResult

/**
 * Signs the given credential out of the service; by default the current session's credential.
 */
class NXToyLogoutSVCRequest @JvmOverloads constructor(
    credential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
) : NXToyBoltRequest(credential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
    init {
        setMethod(NXToyRequestMethod.POST)
        addPathToHttpURL("/sdk/logoutSVC.nx")
        setMessageBody(HashMap<String, Any>())
        setResultClass(NXToyLogoutSVCResult::class.java)
    }
}
