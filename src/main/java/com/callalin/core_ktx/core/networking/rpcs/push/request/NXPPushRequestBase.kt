/*
 * Supplies the parts shared by the push requests: the base URL is the configured push server URL,
 * and the headers carry the time zone offset and the service id. These initializers run once per
 * instance, before any subclass init block.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

const val X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id"
const val TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone"

abstract class NXPPushRequestBase: NXPRequest {
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)

    /**
     * The headers are built when the instance is constructed, so a later time zone change is not
     * picked up by an existing request.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>()
        .apply {
            set(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXPDateUtil.getCurrentTimeZoneOffset())
            set(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getServiceId())
        }

    override val additionalHeaders: Map<String, Any>? = emptyMap()
}
