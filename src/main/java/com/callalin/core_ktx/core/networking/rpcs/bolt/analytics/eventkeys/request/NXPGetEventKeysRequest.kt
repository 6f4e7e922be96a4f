/*
 * Requests event keys from Bolt at /toy/sdk/getEventKeys, using the common crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltV2RequestBase

/**
 * Credentials are read from the session manager when the request is constructed.
 */
class NXPGetEventKeysRequest : NXPBoltV2RequestBase(NXToySessionManager.getInstance().getAuthRequestCredential()) {
    override val cryptoType: NXPCryptoType get() {
        return NXPCryptoType.COMMON
    }

    override val endPoint: String
        get() {
            return "getEventKeys"
        }
}
