/*
 * Builds a Community recipe from a title and metadata, turning link_type and link_id into
 * navigation parameters.
 */
package com.callalin.platform.ui.plate.model

internal object CommunityFactory {
    fun create(title: String, meta: Map<String, Any?>): NUIRecipe.Community {
        val linkId = meta["link_id"]?.toString().orEmpty()
        val linkType = meta["link_type"]
        // Missing or unknown link types get no parameters, the same as HOME.
        val params: Map<String, String> = when(linkType) {
            "HOME" -> emptyMap()
            "BOARD_ID" -> mapOf("boardId" to linkId)
            "THREAD_ID" -> mapOf("threadId" to linkId)
            else -> emptyMap()
        }
        return NUIRecipe.Community(title, params)
    }
}
