/*
 * Crypto modes, each with a fixed integer value.
 */
package com.callalin.core_ktx.core.networking

enum class NXPCryptoType(val value: Int)
{
    NONE(0),
    COMMON(1),
    PRIVATE(2),
    NXCOMSIGNUP(3)
}
