/*
 * Bridges the native library to Kotlin listeners. On first access the object's initializer loads
 * the library and calls Initialize. Most other calls are external functions into native code.
 * Events come back through the private callback functions, which have no Kotlin caller here and
 * forward to whichever listener fields are set. Each register method stores its listener before
 * calling the matching native Register function.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import com.callalin.platform.inface.log.NXPInfaceLog

object NXPLivestreamAndroid {
    private const val TAG: String = "NXPLivestreamAndroid"

    private var eventListener: NXPEventListener? = null
    private var sdkTargetListener: NXPSdkTargetListener? = null
    private var changedAuthListener: NXPChangedAuthListener? = null

    /**
     * This runs once, on first access to the object. A thrown Exception is only printed, so the
     * object still loads.
     */
    init {
        try {
            System.loadLibrary("NexonPlatformModules")
            Initialize()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private external fun Initialize()
    private external fun RegisterListener()
    private external fun RegisterSdkTargetListener()
    private external fun RegisterChangedAuthListener()

    external fun ConfigSetup(gid: String, hwid: String, deviceType: String, platformType: String, appPackageName: String, environment: String): Int
    external fun Connect()
    external fun Disconnect()
    external fun IsActive(): Int
    external fun AttachAuth(authType: String, authValue: String): Int
    external fun HasAuth(): Int
    external fun SetLocale(locale: String)
    external fun SetCountry(country: String)
    external fun SubscribeStream(streamName: String, bodyJson: String): Int
    external fun SubscribeStreamSdkTarget(streamName: String): Int
    external fun UnsubscribeStream(streamName: String, bodyJson: String): Int
    external fun NotifyConnectGame(gid: String, worldId: String, channelId: String): Int

    /**
     * If no listener is registered, the event is dropped.
     */
    private fun liveStreamEventCallbackFunc(eventName: String, body: String) {
        eventListener?.onMessage(eventName, body)
    }

    private fun liveStreamSdkTargetCallbackFunc(sdkName: String, body: String) {
        sdkTargetListener?.onMessage(sdkName, body)
    }

    private fun liveStreamChangedAuthCallbackFunc(hasAuth: Int) {
        changedAuthListener?.onChanged(hasAuth)
    }

    /**
     * Native log lines go through the same logger as the rest of this package.
     */
    private fun livestreamLogCallbackFunc(logMessage: String) {
        NXPInfaceLog.dd(logMessage)
    }

    fun registerListener(listener: NXPEventListener) {
        // The listener is set before native registration, so a callback that arrives right after
        // RegisterListener finds it.
        eventListener = listener
        RegisterListener()
    }

    fun registerSdkTargetListener(listener: NXPSdkTargetListener) {
        sdkTargetListener = listener
        RegisterSdkTargetListener()
    }

    /**
     * Passing null clears the listener, and later auth changes are then dropped.
     * RegisterChangedAuthListener is still called.
     */
    fun registerChangedAuthListener(changedAuthListener: NXPChangedAuthListener?){
        this.changedAuthListener = changedAuthListener
        RegisterChangedAuthListener()
    }

}
