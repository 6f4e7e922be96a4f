/*
 * Wraps the plate reply so that its result holds one NXPPlate with its recipes.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

class NXPPlateResponse(val result: NXPPlate) : NXPSdkApiResponseBase()
