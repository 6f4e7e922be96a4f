/*
 * Cache contract backed by one companion map shared by every implementer.
 */
package com.callalin.core_ktx.core.networking.interfaces

interface NXPMemoryCacheable: NXPCacheable {
    companion object {
        val requestCacheMap = mutableMapOf<String, NXPResponse?>()
    }
}
