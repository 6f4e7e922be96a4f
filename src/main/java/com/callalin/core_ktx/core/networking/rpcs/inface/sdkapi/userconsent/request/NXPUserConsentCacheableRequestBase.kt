/*
 * Caches consent popup responses in preferences so they can be served without a new call. A single
 * entry per guid, keyed "UserConsent_<guid>", holds a hex-encoded JSON map from placement code to
 * NXPGetConsentPopupResponse. Saving one placement therefore reads, updates and rewrites the whole
 * map. Subclasses supply the rest of the request. Both reading and writing return early when guid
 * or placement code is empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

abstract class NXPUserConsentCacheableRequestBase(
    val guid: String,
    private val placementCode: String
) : NXPUserConsentRequestBase(), NXPIOCacheable {

    override val identifier: String = "UserConsent_$guid"

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")

        val jsonObj = NXPJsonUtil.fromJsonString(nxpResponse.toJsonString())

        if(guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }

        // A missing agreement_status counts as 0, so such responses are never cached.
        val agreementStatus = jsonObj?.get("agreement_status")?.asInt ?: 0

        // Uses <=, so Unknown (-1) and any other negative value are skipped as well as None. For
        // example, status 2 (Disagree) is cached and 0 is not.
        if (agreementStatus <= NXPUserConsentAgreementStatus.None.value) {
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }

        val cachedValue = preferenceController.getCachedResponse(identifier)

        // Example: with placement A already stored for guid g1, saving placement B writes the map
        // {A, B} back under UserConsent_g1.
        val hashMap = makeCacheHashMap(cachedValue)

        hashMap[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), NXPGetConsentPopupResponse::class.java)

        preferenceController.setCachedResponse(identifier, hashMap.toHexByteString())
        ToyLog.dd("### saveCacheIfNeeded is completed")
    }

    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")

        if(guid.isEmpty() || placementCode.isEmpty()) {
            return null
        }

        val cachedValue = preferenceController.getCachedResponse(identifier)

        val hashMap = makeCacheHashMap(cachedValue)

        // Null when this placement has no cached entry.
        return hashMap[placementCode]
    }

    // The cache holds a hex-encoded JSON map of placement code to response
    private fun makeCacheHashMap(cachedValue: String): HashMap<String, NXPGetConsentPopupResponse> {
        val collectionType = TypeToken.getParameterized(
            HashMap::class.java,
            String::class.java,
            NXPGetConsentPopupResponse::class.java
        ).type

        val hashMap: HashMap<String, NXPGetConsentPopupResponse>? =
            NXPJsonUtil.fromObject(String(NXByteUtil.HexStringToBytes(cachedValue)), collectionType)
        // Falls back to an empty map when decoding yields null, so callers always get a map they
        // can insert into or look up in.
        return hashMap ?: LinkedHashMap()
    }

    override fun removeCacheResponse(): Boolean {
        // Removes the whole entry for this guid, so every placement cached under it goes, and
        // reports true in every case.
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        return true
    }
}
