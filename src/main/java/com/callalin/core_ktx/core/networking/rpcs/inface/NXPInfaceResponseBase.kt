/*
 * Marker base type for inface responses; adds nothing to NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPInfaceResponseBase : NXPResponse
