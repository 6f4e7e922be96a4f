package com.callalin.platform.ui.push

object NUIUnreal {
    /**
     * Off by default, so notifications are dropped until the native side turns forwarding on.
     */
    private var enableReceivePushNotificationForForeground: Boolean = false

    /**
     * Throwable is caught because a missing native method throws an Error, such as
     * UnsatisfiedLinkError, which an Exception catch would not handle.
     */
    fun forwardNotification(message: String) {
        try {
            if (enableReceivePushNotificationForForeground) {
                OnReceivePushNotification(message)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    external fun OnReceivePushNotification(message: String)

    /**
     * Sets whether incoming notifications are forwarded to the native receiver.
     *
     * If this is not enabled, [forwardNotification] does not call the native receiver.
     *
     * @param value 'true' to forward notifications to the native receiver, 'false' to skip it
     */
    fun setEnableReceivePushNotificationForForeground(value: Boolean) {
        enableReceivePushNotificationForForeground = value
    }
}
