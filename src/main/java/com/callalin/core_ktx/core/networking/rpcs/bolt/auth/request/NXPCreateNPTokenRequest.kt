/*
 * Describes the /sdk/createNPToken.nx request, which adds no request values and is built with the
 * session manager's auth request credential.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

internal class NXPCreateNPTokenRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val path: String = "/sdk/createNPToken.nx"

    /**
     * Set to PRIVATE, the same as NXPCreateNPTokenResponse.
     */
    override val cryptoType: NXPCryptoType get() {
        return NXPCryptoType.PRIVATE
    }
}
