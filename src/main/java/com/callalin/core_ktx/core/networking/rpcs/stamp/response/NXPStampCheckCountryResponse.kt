/*
 * Gson fills this country-check reply from camelCase or snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * A reply that lacks the flag stays purchasable, because every parameter has a default.
 */
data class NXPStampCheckCountryResponse(
    @SerializedName(value = "isPurchasable", alternate = ["is_purchasable"])
    val isPurchasable: Boolean = true
) : NXPStampResponseBase()
