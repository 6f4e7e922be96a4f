/*
 * Builds a UserConsentList recipe holding the metadata's items value serialized again as a JSON
 * string. Missing items or a failed serialization give an empty string.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object UserConsentListFactory {
    fun create(title: String, meta: Map<String, Any?>): NUIRecipe.UserConsentList {
        val items = meta["items"]

        val itemList = if (items != null) {
            NXPJsonUtil.toJsonString(items) ?: ""
        } else {
            ""
        }

        return NUIRecipe.UserConsentList(title, itemList)
    }
}
