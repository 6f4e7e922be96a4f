/*
 * Fetches plate information for a group through the SDK API request manager. It unwraps the
 * response so that callers receive only its result payload.
 */
package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request.NXPPlateRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPPlateResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSdkApiBasePlate : NXPBasePlate {
    override suspend fun getPlate(group: Int): Result<NXPPlate> {
        val requestManager = NXPSdkApiRequestManager()
        return requestManager.execute(
            request = NXPPlateRequest(group),
            clazz = NXPPlateResponse::class.java
        ).map {
            // map leaves a failed Result unchanged. On success it replaces the whole response with
            // its result field, so callers never see the response wrapper.
            it.result
        }
    }
}
