package com.callalin.platform.ui.push

enum class NUIDeviceNotificationStatus (val code: Int) {
    /**
     * Used when the status cannot be determined. It is distinct from both an explicit denial and
     * an authorization.
     */
    Unknown(-1),
    /**
     * Represents the state right after installation, before the user has made any permission
     * choice, and state where user has not yet made a choice regarding whether this app should be
     * able to send notifications.
     */
    Denied(1),

    /**
     * State where this app is authorized to post non-programmatic notifications.
     */
    Authorized(2),
}
