/*
 * Gives a request the key and cipher type for encrypting its body; the defaults are 0L and NONE.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

interface NXPEncryptable {
    val cryptoKey: Any
        get() = 0L
    val cryptoType: NXPCryptoType
        get() = NXPCryptoType.NONE
}
