/*
 * Collects the permissions of one request in a LinkedHashMap keyed by name, so insertion order is
 * kept. The two top-level functions walk that same map, so index i of the name array matches index
 * i of the grant-result array.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Permissions asked for in one request, keyed by permission name in the order they were added,
 * and the title of the prompt that explains them.
 */
data class NUIRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf()
) {
    /**
     * Adding a permission again replaces its description and keeps its place.
     */
    @JvmOverloads
    fun addPermission(permission: String, description: String? = null) {
        // A fresh NUIPermission is built each time, so re-adding a permission also resets its
        // grantResult to -1 and clears its groupName.
        requestPermissionsHashMap[permission] = NUIPermission(permission, description)
    }

    override fun toString(): String {
        // Falls back to "{}" when the JSON utility returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}

/**
 * The permission names of the request, in the order they were added.
 */
fun toArrayRequestPermissions(permissionInfo: NUIRequestPermissionInfo): Array<String> =
    permissionInfo.requestPermissionsHashMap.keys.toTypedArray()

/**
 * The grant results of the request, in the same order as toArrayRequestPermissions.
 */
fun toArrayRequestPermissionResults(permissionInfo: NUIRequestPermissionInfo): IntArray =
    permissionInfo.requestPermissionsHashMap.values.map { it.grantResult }.toIntArray()
