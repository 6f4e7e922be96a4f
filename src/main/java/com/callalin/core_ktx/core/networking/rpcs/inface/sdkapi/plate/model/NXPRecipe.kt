/*
 * Holds one recipe with a type, a title and a meta map.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPRecipe(
    val type: String,
    val title: String,
    val meta: Map<String, Any>
)
