/*
 * Engine-side FcmInterface. It forwards pushes as JSON to NUIUnity.unitySendMessage and
 * NUIUnreal.forwardNotification. It posts a system notification through the owning service when
 * forwarding throws, when a local push arrives in the background, or when the message is forced or
 * marked foreground. Local pushes are tagged with isLocalPush before forwarding.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.toJsonForEngine

import org.json.JSONObject

internal class NUIFcmEngineImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {

    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        ToyLog.d(Push.LOCAL_PUSH, "Received local notification on Engine onLocalPush")

        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground at Engine.")
            val json = message.toJsonForEngine()
            json.put("isLocalPush", true)
            val jsonStr = json.toString()
            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", jsonStr)
            NUIUnreal.forwardNotification(jsonStr)

        } else {
            // In the background a local push is posted with isRemotePush false.
            service.notifyNotification(context, message, bundle, false)
        }
    }

    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.LOCAL_PUSH, "Notification : Engine notifyNotification")
        // isForce suppresses the fallback post in both catch blocks but forces the post after the
        // try, so a forced message is posted once whether forwarding succeeds or not.
        val bNoti: Boolean = message.isForce
        try {
            ToyLog.d(Push.LOCAL_PUSH, "Notify Engine sendMessage")
            val jsonObj = JSONObject(message.originalJson)
            // The extension value arrives as a JSON string and is replaced by a parsed object so
            // it nests, e.g. {"extension":"{\"a\":1}"} becomes {"extension":{"a":1}}; an
            // unparsable value throws and lands in the Exception catch.
            if (jsonObj.has("extension")) {
                val extensionStr: String = jsonObj.optString("extension", "{}")
                jsonObj.remove("extension")
                jsonObj.put("extension", JSONObject(extensionStr))
            }

            message.originalJson = jsonObj.toString()

            // Unity receives the rewritten originalJson while Unreal receives the toJsonForEngine
            // output.
            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.originalJson)
            val jsonStr = message.toJsonForEngine().toString()
            NUIUnreal.forwardNotification(jsonStr)
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            if (!bNoti) {
                service.notifyNotification(context, message, extra, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!bNoti) {
                service.notifyNotification(context, message, extra, true)
            }
        }

        if (
            "1" == message.isForeground || bNoti) {
            service.notifyNotification(context, message, extra, true)
        }
    }

}
