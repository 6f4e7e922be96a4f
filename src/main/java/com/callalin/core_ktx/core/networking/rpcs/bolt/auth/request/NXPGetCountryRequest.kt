/*
 * Describes the /sdk/getCountry.nx request, which sends the mobile network and country codes as
 * integers.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The default mnc and mcc are read from the common preferences on each construction without
 * arguments, not once, so changes to the stored values are seen by later requests.
 */
internal class NXPGetCountryRequest(val mnc: Int = NXToyCommonPreferenceController.getInstance().mnc.toInt(), val mcc: Int = NXToyCommonPreferenceController.getInstance().mcc.toInt()) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf(
        "mnc" to mnc,
        "mcc" to mcc
    )

    override val path: String = "/sdk/getCountry.nx"
}
