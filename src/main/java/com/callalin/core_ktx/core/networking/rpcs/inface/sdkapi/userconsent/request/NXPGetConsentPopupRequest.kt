/*
 * Builds the GET request that fetches a consent popup's contents for one game and placement. The
 * game id and placement code become path variables, and guid and locale go out as headers next to
 * the Authorization header. Country is sent only when given.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetConsentPopupRequest(gid: String, placementCode: String,
                                guid: String, country: String?, locale: String): NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * A getter, so assembledPaths() runs on each access, after the constructor has filled
     * pathVariable.
     */
    override val path: String get() = "/contents/consent-popup/${assembledPaths()}"

    /**
     * addAuthorization runs during construction, so the token in the header is the one from the
     * session at the moment the request is built.
     */
    override val additionalHeaders: Map<String, Any> = mutableMapOf<String, Any>(
        "guid" to guid,
        "locale" to locale
    ).addAuthorization()

    override val pathVariable: List<Pair<Any, Any>> = listOf(
        "game" to gid,
        "placement" to placementCode
    )

    override val requestValues: Map<String, Any> = mutableMapOf<String, Any>().also {
        // A null or empty country leaves the map empty instead of sending a blank value.
        if (!country.isNullOrEmpty()) {
            it["country"] = country
        }
    }
}
