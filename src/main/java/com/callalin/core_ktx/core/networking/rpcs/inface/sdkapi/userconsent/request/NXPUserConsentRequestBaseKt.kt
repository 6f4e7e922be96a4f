/*
 * Helpers shared by the user consent requests. One returns a copy of a header map with an
 * Authorization header added. The other encodes a placement-to-response map as the hex of its JSON
 * for the preference cache.
 */
@file:JvmName("NXPUserConsentRequestBaseKt")

package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal fun Map<String, Any>.addAuthorization(): Map<String, Any> {
    return toMutableMap().also {
        // With no valid session the header is still added, holding only the "Toy " prefix.
        it["Authorization"] = "Toy ${NXToySessionManager.getInstance().getValidSession()?.getNptoken() ?: ""}"
    }
}

internal fun HashMap<String, NXPGetConsentPopupResponse>.toHexByteString(): String {
    // Yields an empty string if JSON encoding returns null.
    return NXPJsonUtil.toJsonString(this)?.toByteArray()?.toHexString() ?: ""
}
