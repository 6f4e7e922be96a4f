/*
 * Base for inface requests; sets additionalHeaders to null unless a subclass overrides it.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPInfaceRequestBase : NXPRequest {
    override val additionalHeaders: Map<String, Any?>? = null
}
