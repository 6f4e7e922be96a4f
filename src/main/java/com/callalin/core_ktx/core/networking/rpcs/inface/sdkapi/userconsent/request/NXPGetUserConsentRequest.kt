/*
 * Builds the GET request that reads the user's stored consent agreement for one game and
 * placement, sending guid and Authorization headers and no request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(
    gid: String,
    guid: String,
    placementCode: String
) : NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * Same path as NXPSendUserConsentRequest; the two differ only in method and body.
     */
    override val path: String
        get() = "/user-meta/consent-popup/${assembledPaths()}/agreement"

    override val additionalHeaders: Map<String, Any> = mutableMapOf<String, Any>(
        "guid" to guid
    ).addAuthorization()

    override val pathVariable: List<Pair<Any, Any>> = listOf(
        "game" to gid,
        "placement" to placementCode
    )
}
