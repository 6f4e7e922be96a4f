/*
 * Builds a request that asks whether a batch notice exists, optionally scoped to a community.
 * Successful responses are kept in a shared in-memory cache. saveCacheIfNeeded stores the response
 * under identifier, and a coroutine on the IO dispatcher later removes it. getCachedResponse and
 * removeCacheResponse look up the same key, so identifier must give the same value across these
 * calls.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NXPExistBatchNoticeRequest(
    val communityId: Long
): NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential), NXPMemoryCacheable {
    override val requestValues: Map<String, Any> = buildMap {
        // A zero or negative ID leaves commId out, so the query is not scoped to any community.
        if (communityId > 0L) {
            put("commId", communityId)
        }
    }
    override val path: String = "/toy/sdk/isExistBatchNotice"

    override val identifier: String get() {
        // The template already adds an underscore before the optional part, so community 7 ends
        // the key with two underscores then 7, while no community ends it with one underscore.
        return "${NXPExistBatchNoticeRequest::class.java.simpleName}_${NXPApplicationConfigManager.getInstance().clientId}_${if(communityId > 0L) "_$communityId" else ""}"
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        // Any other response type makes this cast throw a ClassCastException.
        val response = (nxpResponse as NXPExistBatchNoticeResponse)
        if(response.errorCode == NXToyErrorCode.SUCCESS.code) {
            NXPMemoryCacheable.requestCacheMap[identifier] = response
            CoroutineScope(Dispatchers.IO).launch {
                delay(1 * 60 * 1000L) //1분 뒤 메모리 지우기
                removeCacheResponse()
            }
        }
    }

    override fun getCachedResponse(): NXPResponse? {
        // Returns null when no entry is stored for this key or the entry has already been removed.
        return NXPMemoryCacheable.requestCacheMap[identifier] as NXPResponse?
    }

    override fun removeCacheResponse(): Boolean {
        // Returns true even when no entry existed for the key, and returns false only if remove
        // throws.
        return try {
            NXPMemoryCacheable.requestCacheMap.remove(identifier)
            true
        } catch (e: Exception) {
            false
        }
    }
}
