/*
 * Wraps three SDK API calls: reading consent popup info, reading a user's stored consent, and
 * sending the user's agree or disagree choice. Each call switches to the IO dispatcher and builds
 * a fresh request manager. Each returns the manager's Result. Only the popup lookup inspects that
 * Result, logging a failure as JSON under the user-consent-popup category.
 */
package com.callalin.core_ktx.operate.userconsent

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object NXPUserConsent {

    suspend fun getConsentPopupInfo(
        gid: String,
        placementCode: String,
        guid: String,
        country: String?,
        locale: String
    ): Result<NXPGetConsentPopupResponse> = withContext(Dispatchers.IO) {
        val requestManager = NXPSdkApiRequestManager()
        requestManager.execute(
            request = NXPGetConsentPopupRequest(
                gid = gid,
                placementCode = placementCode,
                guid = guid,
                country = country,
                locale = locale,
            ),
            clazz = NXPGetConsentPopupResponse::class.java
        ).also {
            // also runs the logging only when the call has failed, then hands the same Result back
            // to the caller unchanged.
            it.exceptionOrNull()?.let { error -> sendPlexErrorLog(error as NXPError) }
        }
    }

    /**
     * Unlike getConsentPopupInfo, this returns a failure without logging it.
     */
    suspend fun getUserConsent(
        gid: String,
        guid: String,
        placementCode: String
    ): Result<NXPUserConsentResponse> = withContext(Dispatchers.IO) {
        val requestManager = NXPSdkApiRequestManager()
        requestManager.execute(
            request = NXPGetUserConsentRequest(
                gid = gid,
                guid = guid,
                placementCode = placementCode
            ),
            clazz = NXPUserConsentResponse::class.java
        )
    }

    /**
     * Returns the same response type as getUserConsent, so callers can read both through
     * NXPUserConsentResponse.
     */
    suspend fun sendUserConsent(
        gid: String,
        guid: String,
        placementCode: String,
        isAgreed: Boolean
    ): Result<NXPUserConsentResponse> = withContext(Dispatchers.IO) {
        val requestManager = NXPSdkApiRequestManager()
        requestManager.execute(
            request = NXPSendUserConsentRequest(
                gid = gid,
                guid = guid,
                placementCode = placementCode,
                isAgreed = isAgreed
            ),
            clazz = NXPUserConsentResponse::class.java
        )
    }

    /**
     * Accepts a null error and writes nothing in that case.
     */
    private fun sendPlexErrorLog(error: NXPError?) {
        if (error != null) {
            // orEmptyJsonString is applied to the output of toJsonString(true) before it is
            // logged.
            val logJson = error.toJsonString(true).orEmptyJsonString()
            ToyLog.i(Operate.USER_CONSENT_POPUP, logJson)
        }
    }
}
