/*
 * Marker base type for incart responses; adds nothing to NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPIncartResponseBase : NXPResponse
