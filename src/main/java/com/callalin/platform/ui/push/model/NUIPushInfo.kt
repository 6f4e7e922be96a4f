/*
 * Bundles a notification message, bundle map and activity-detection log info together.
 */
package com.callalin.platform.ui.push.model

data class NUIPushInfo(
    val message: NUINotificationMessage,
    val bundleMap: Map<String, Any>,
    val activityDetectionLogInfo: NUIActivityDetectionLogInfo,
) {
}
