/*
 * Shared base for incart requests. It supplies the locale header and the Incart server base URL.
 * Both are read once, when each request object is built, and subclasses add the method, path and
 * values.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPIncartRequestBase : NXPRequest {
    override val headers: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
        this["locale"] = NXToyCommonPreferenceController.getInstance().locale
    }

    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Incart)
}
