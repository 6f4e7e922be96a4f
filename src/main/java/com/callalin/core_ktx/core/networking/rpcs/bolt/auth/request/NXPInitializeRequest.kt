/*
 * Describes the /sdk/enterToy.nx request, which sends the caller's mcc and mnc with the terms and
 * policy API versions from the common preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * Unlike NXPGetCountryRequest, mnc and mcc have no defaults, so callers must pass both.
 */
internal class NXPInitializeRequest(val mnc: Int, val mcc: Int) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    /**
     * The map is built once, so the API versions are those stored when the request was created.
     */
    override var requestValues: Map<String, Any>? = mapOf(
        "mcc" to mcc,
        "mnc" to mnc,
        "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
        "policyApiVer" to NXToyCommonPreferenceController.getInstance().policyApiVer
    )

    override var path: String = "/sdk/enterToy.nx"
}
