/*
 * Forwards a message to Unity by calling the player class's static UnitySendMessage through
 * reflection.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.android.NXPEngine

object NUIUnity {
    fun unitySendMessage(gameObjectName: String?, methodName: String?, message: String?) {
        // Without a registered player class, nothing is sent.
        val playerCls = NXPEngine.unityPlayerClass ?: return
        try {
            val method = playerCls.getMethod(
                "UnitySendMessage",
                String::class.java,
                String::class.java,
                String::class.java
            )
            method.invoke(null, gameObjectName, methodName, message)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
