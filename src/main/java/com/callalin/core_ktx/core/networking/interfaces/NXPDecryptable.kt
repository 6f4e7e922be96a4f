/*
 * Marks a response as needing decryption and gives its key and cipher type.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

interface NXPDecryptable {
    val cryptoKey: Any
    val cryptoType: NXPCryptoType
}
