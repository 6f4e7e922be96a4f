/*
 * Supplies the headers and base URL that every stamp request shares. Each subclass passes its
 * ticket up and adds only its own path, method and body values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

sealed class NXPStampRequestBase(val ticket: String) : NXPRequest {
    /**
     * The ticket, timezone offset and app version are captured once, at construction. A request
     * object that is sent later still carries those original values.
     */
    override val headers: Map<String, Any> = mutableMapOf(
        "x-toy-ticket" to ticket,
        "timezone" to NXPDateUtil.getCurrentTimeZoneOffset(),
        "appVersionNumber" to NXToyCommonPreferenceController.getInstance().appVersionCode
    )

    override val baseUrl: String =  NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
}
