package com.callalin.platform.ui.policy.permission

/**
 * One runtime permission of a request.
 *
 * @property name permission name as in Manifest.permission, e.g. Manifest.permission.CAMERA
 * @property description text telling the user why it is needed; null gives the group's default
 */
data class NUIPermission @JvmOverloads constructor(
    val name: String,
    var description: String? = null
) {
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED once checked; -1 before.
     */
    var grantResult: Int = -1

    /**
     * Localized name of the permission group, shown with the description.
     */
    var groupName: String? = null
}
