/*
 * Holds product IDs read from the pids key, which has no alternate names.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

data class NXPStampMarketProductsResponse(
    var pids: List<String> = listOf()
): NXPStampResponseBase()
