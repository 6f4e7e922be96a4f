/*
 * Holds the reply to the NP token request, with result defaulting to a ResultSet whose npToken is
 * empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

internal data class NXPCreateNPTokenResponse(
    val result: ResultSet = ResultSet()
) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType get() {
        return NXPCryptoType.PRIVATE
    }

    data class ResultSet(
        val npToken: String = ""
    )
}
