/*
 * Holds hyphenated header names for SDK API requests. Three of them differ in spelling from the
 * same ideas in NXPRequestConstraint, for example sdk-ver against sdkVer.
 */
package com.callalin.core_ktx.core.networking.rpcs

object NXPSdkApiRequestConstants {
    const val SDK_VERSION_HEADER_FIELD_NAME = "sdk-ver"
    const val APP_MARKET_HEADER_FIELD_NAME = "app-market"
    const val APP_PACKAGE_HEADER_FIELD_NAME = "app-package"
    const val ACCEPT_COUNTRY_HEADER_FIELD_NAME = "accept-country"
    const val INITIAL_COUNTRY_HEADER_FIELD_NAME = "initial-country"
}
