/*
 * Base for Bolt responses. It extends NXPError, so EnqueueCallback can read errorCode, and it
 * decrypts with COMMON crypto. The key is the session credential's npsn, read on each access
 * rather than taken from the request.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable

abstract class NXPBoltResponseBase : NXPError(), NXPDecryptable {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    override val cryptoKey: Long
        get() = NXToySessionManager.getInstance().getAuthRequestCredential().npsn
}
