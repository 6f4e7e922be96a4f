/*
 * Builds a GET request to the Gtable server for the JSON file named after a given gid, with no
 * headers and no request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

internal class NXPGtableRequest(gid : String) : NXPInfaceRequestBase() {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(
            NXPApplicationConfigInterface.ServerType.Gtable)
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val pathVariable = listOf("gid" to "$gid.json")
    /**
     * Property initializers run top to bottom, so pathVariable is already set when
     * assembledPaths() runs here; for example, gid "abc" gives the value "abc.json".
     */
    override val path: String = "/${assembledPaths()}"

    override val headers: Map<String, Any>
        get() = mutableMapOf()

    override var requestValues: Map<String, Any>? = null
        private set
}
