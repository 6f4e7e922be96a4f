/*
 * Holds the reply with NXPInitialize settings, whose result may be null; its cryptoType is NONE,
 * unlike PRIVATE for the token response.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model.NXPInitialize

internal data class NXPInitializeResponse(
    val result: NXPInitialize? = null
) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType get() {
        return NXPCryptoType.NONE
    }
}
