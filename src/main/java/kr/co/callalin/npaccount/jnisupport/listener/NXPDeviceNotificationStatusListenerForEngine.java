/*
 * Single-method callback carrying a bare int, so no result object crosses over.
 */
package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * Engine form of the device notification status listener: only the status code crosses to the
 * engine.
 */
public interface NXPDeviceNotificationStatusListenerForEngine {
    void onResult(int deviceNotificationStatus);
}
