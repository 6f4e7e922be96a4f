/*
 * Holds one push's activity-detection log values; the action fields default to "UNKNOWN" and the
 * time fields to empty strings.
 */
package com.callalin.platform.ui.push.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIActivityDetectionLogInfo(
    val isActivityDetection: Boolean = false,
    val serverToClientTime: String = "",
    var notificationTime: String = "",
    var previousActionInfo: String = "UNKNOWN",
    var afterActionInfo: String = "UNKNOWN",
    var isPushTimeout: Boolean = false
) {
    /**
     * On a fresh instance this yields "UNKNOWN -> UNKNOWN".
     */
    fun getActionInfo() = "$previousActionInfo -> $afterActionInfo"

    override fun toString(): String {
        // Renders the fields as JSON and falls back to "{}" when serialization yields null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
