/*
 * Contract for reading, saving and removing one cached response, plus an identifier string.
 */
package com.callalin.core_ktx.core.networking.interfaces

interface NXPCacheable {
    fun getCachedResponse(): NXPResponse?

    fun saveCacheIfNeeded(nxpResponse: NXPResponse)

    fun removeCacheResponse() : Boolean

    val identifier: String
}
