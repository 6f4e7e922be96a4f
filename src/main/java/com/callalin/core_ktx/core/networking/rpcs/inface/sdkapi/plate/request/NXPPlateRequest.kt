/*
 * Builds a GET request for the recipes of one plate group. The group number is sent as the
 * group-code value, headers carry locale, country, store type and app id, and the credential comes
 * from the current session.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

class NXPPlateRequest(val group: Int) : NXPSdkApiRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    /**
     * Each header value is read from its singleton once, at construction, so a change of locale,
     * country or store needs a new request.
     */
    override val additionalHeaders: Map<String, Any> = buildMap {
        NXToyCommonPreferenceController.getInstance().run {
            this@buildMap["locale"] = this.locale
            this@buildMap["accept-country"] = this.country
        }
        NXPApplicationConfigManager.getInstance().run {
            this@buildMap["app-market"] = this.storeType
        }
        this@buildMap["app-package"] = NXToyCommonPreferenceController.getInstance().appId
    }
    override val pathVariable: List<Pair<*, *>> = emptyList()
    override val path: String = "/contents/base-plate/recipes"
    override var authRequestCredential: NXPAuthRequestCredential
    override val requestValues: Map<String, Any> = mapOf("group-code" to group)

    /**
     * The session credential is copied when the request is built, so a request built earlier keeps
     * the credential that existed then.
     */
    init {
        this.authRequestCredential = NXToySessionManager.getInstance().authRequestCredential
    }
}
