/*
 * Base for SDK API responses: the error code defaults to 0 and is set only internally, and the
 * text and detail start empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

abstract class NXPSdkApiResponseBase : NXPInfaceResponseBase() {

    var errorCode: Int = 0
        private set
    val errorText: String = ""
    val errorDetail: String = ""
}
