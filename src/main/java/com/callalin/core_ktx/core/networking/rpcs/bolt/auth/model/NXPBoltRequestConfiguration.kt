/*
 * Bundles the locale, device-identity and OS values for a Bolt request, with the nested NPParams
 * carrying app, token, carrier and market details.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

/**
 * All values are non-null strings except npparams; only xToyServiceId and xGameServerCode have
 * defaults, so every other field, npparams included, must be passed.
 */
data class NXPBoltRequestConfiguration(
    val acceptCountry: String,
    val initialCountry: String,
    val deviceCountry: String,
    val acceptLanguage: String,
    val uuid: String,
    val uuid2: String,
    val idfv: String,
    val npsn: String,
    val osVersion: String,
    val xToyServiceId: String = "x-toy-service-id",
    val xGameServerCode: String = "x-game-server-code",
    val npparams: NPParams,
) {

    data class NPParams(
        val os: String,
        val sdkVer: String,
        val appVersionNumber: String,
        val svcID: String,
        val npToken: String,
        val appID: String,
        val timeZone: String,
        val model: String,
        val mcc: String,
        val mnc: String,
        val carrierName: String,
        val adid: String,
        val marketType: String,
    )
}
