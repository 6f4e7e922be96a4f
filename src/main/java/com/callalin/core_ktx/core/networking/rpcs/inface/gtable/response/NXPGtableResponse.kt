/*
 * Models the Gtable reply, whose one field is an optional game info id.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPGtableResponse(
    val eve_gameinfo_id:String? = ""
) : NXPInfaceResponseBase()
