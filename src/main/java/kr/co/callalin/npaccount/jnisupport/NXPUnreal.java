/*
 * forwardNotification sends the notification's original JSON string to native code only while the
 * static flag is on and the message is non-null. The flag is one process-wide value shared by all
 * callers.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Hands notifications to the Unreal engine's native receiver. Forwarding is off until the native
 * side turns it on; a missing native receiver throws UnsatisfiedLinkError to the caller.
 */
public class NXPUnreal {

    private static boolean enableReceivePushNotificationForForeground = false;

    private NXPUnreal() {
    }

    public static native void OnReceivePushNotification(String message);

    public static void forwardNotification(NXPNotificationMessage message) {
        if (!enableReceivePushNotificationForForeground || message == null) {
            return;
        }
        // A null originalJsonstring is passed through unchanged.
        OnReceivePushNotification(message.originalJsonstring);
    }

    public static void setEnableReceivePushNotificationForForeground(boolean value) {
        enableReceivePushNotificationForForeground = value;
    }
}
