/*
 * Each entry carries a distinct number in code, from 10004 upward in steps of one.
 */
package com.callalin.platform.ui.policy.permission

/**
 * Request codes of the permission requests the SDK makes itself.
 */
enum class NUIPermissionRequestCodes(val code: Int) {
    REQUEST_PERMISSIONS_FILE_CHOOSER(10004),
    REQUEST_PUSH_NOTIFICATION(10005),
    REQUEST_PHONE_NUMBER_PERMISSION(10006),
    REQUEST_USER_ACTIVITY_TRANSITION(10007),
}
