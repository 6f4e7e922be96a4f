/*
 * Describes a permission request as an optional title plus permissions keyed by name in insertion
 * order; addPermission fills the map, and toString renders the whole object as JSON.
 */
package kr.co.callalin.mdev.android.permission

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.policy.permission.NUIPermission

import java.util.LinkedHashMap

data class NPRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf()
) {
    @JvmOverloads
    fun addPermission(name: String, description: String? = null) {
        // Re-adding an existing name replaces its entry but keeps its original position in the
        // LinkedHashMap.
        requestPermissionsHashMap[name] = NUIPermission(name, description)
    }

    @ExcludeFromDocs
    override fun toString(): String {
        // Falls back to "{}" when the JSON util returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
