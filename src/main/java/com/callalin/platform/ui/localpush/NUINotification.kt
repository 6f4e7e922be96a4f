/*
 * Gives callers the local push interface: dispatch and cancel requests become command Intents for
 * NUILocalPushService, and fired alarms are handled here. The dispatch overloads serialize
 * notification data to JSON and pass a base64 flag; the cancel overloads pass ids. When an alarm's
 * broadcast arrives, onReceive loads the stored record by id, marks it confirmed and stores it
 * again. It then sends a delivery log and forwards the data to the receiver class saved by
 * initLocalPush.
 */
package com.callalin.platform.ui.localpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Keeps no state of its own; persistent data lives in GNPersistent.
 */
internal class NUINotification {

    fun onReceive(context: Context, intent: Intent) {
        val data = intent.extras
        // Extras that lack an id stop processing here; the id is the key of the record stored at
        // dispatch time.
        if (data != null && !data.containsKey("id")) {
            ToyLog.d(Push.PUSH, "containsKey \"id\" not found.")
            return
        }

        val notificationId = data?.getInt("id")
        val notificationData = GNPersistent.get(context, "" + notificationId)
        val npsn = data?.getString("npsn")

        ToyLog.d(Push.PUSH,  "NotificationData found " + notificationData?.message)
        // The copy sets confirmedNotification to true. A missing stored record gives id 0 and null
        // fields, yet the copy is still stored and forwarded.
        val confirmedNotificationData = NUINotificationData(
            notificationData?.notificationID ?: 0, notificationData?.title,
            notificationData?.message, notificationData?.meta,
            notificationData?.time, true)
        GNPersistent.safe(context, confirmedNotificationData)
        sendReceiveClass(context, confirmedNotificationData, npsn)
    }

    /**
     * The Bundle carries every value as a String, including the id and the isLocalPush marker.
     */
    private fun sendReceiveClass(context: Context, data: NUINotificationData, npsn: String?) {
        val argument = Bundle()
        argument.putString("title", data.title)
        argument.putString("message", data.message)
        argument.putString("meta", data.meta)
        argument.putString("notificationID", data.notificationID.toString())
        argument.putString("isLocalPush", "true")
        argument.putString("npsn", npsn)
        localPushReceivedLog(argument)
        try {
            // Uses the class name saved by initLocalPush. One known service name is handled by a
            // direct call with a parsed NUINotificationMessage. Any other name must name a class
            // with a public no-argument constructor and a public onLocalPush(Context, Bundle),
            // reached by reflection. Any failure is printed and dropped, after the log has already
            // been sent.
            val className = GNPersistent.loadReceiveClassName(context)
            if (className == "kr.co.callalin.npaccount.push.NPFcmMessagingService") {
                val baseFcmMessagingService = NUIBaseFcmMessagingServiceImpl()
                baseFcmMessagingService.onLocalPush(
                    context,
                    argument,
                    NUINotificationMessage.from(context, argument)
                )
            } else {
                val receiveClass = Class.forName(className)
                val classMethod = receiveClass.getMethod("onLocalPush", Context::class.java, Bundle::class.java)
                val newClass = receiveClass.newInstance()
                classMethod.invoke(newClass, context, argument)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before alarms fire, so that sendReceiveClass has a class name to load.
     */
    fun initLocalPush(context: Context, receiveClassName: String) {
        GNPersistent.saveReceiveClassName(context, receiveClassName)
    }

    /**
     * Clears every notification this app has posted to the status bar; scheduled alarms are left
     * in place.
     */
    fun removeAllNotificationBarData(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    fun dispatch(context: Context, dataList: List<NUINotificationData>) {
        val jsonData = NXPJsonUtil.toJsonString(dataList)
        this.dispatchList(context, jsonData ?: "{}")
    }

    fun dispatchList(context: Context, notificationDataListString: String) {
        this.dispatchList(context, notificationDataListString, false)
    }

    fun dispatchList(
        context: Context,
        notificationDataListString: String,
        notificationBase64Encoded: Boolean = false
    ) {
        // Every dispatch and cancel path ends in an Intent to the service, so parsing, scheduling
        // and cancelling happen later on its worker thread, not in the caller.
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.DISPATCH_LIST_COMMAND)
        intent.putExtra(NUILocalPushService.KEY_NOTIFICIATON_DATA_LIST, notificationDataListString)
        intent.putExtra(
            NUILocalPushService.KEY_NOTIFICATION_BASE64_ENCODED,
            notificationBase64Encoded
        )
        context.startService(intent)
    }

    fun dispatch(context: Context, data: NUINotificationData) {
        val jsonData = NXPJsonUtil.toJsonString(data)
        this.dispatch(context, jsonData ?: "{}")
    }

    fun dispatch(context: Context, notificationDataString: String) {
        this.dispatch(context, notificationDataString, false)
    }

    fun dispatch(
        context: Context,
        notificationDataString: String,
        notificationBase64Encoded: Boolean = false
    ) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.DISPATCH_COMMAND)
        intent.putExtra(NUILocalPushService.KEY_NOTIFICATION_DATA, notificationDataString)
        intent.putExtra(
            NUILocalPushService.KEY_NOTIFICATION_BASE64_ENCODED,
            notificationBase64Encoded
        )
        context.startService(intent)
    }

    /**
     * Cancel commands join the same service queue, so they run after any commands sent earlier.
     */
    fun cancel(context: Context, notificationIDs: IntArray) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_LIST_COMMAND)
        intent.putExtra(NUILocalPushService.KEY_NOTIFICATION_IDS, notificationIDs)
        context.startService(intent)
    }

    fun cancel(context: Context, notificationID: Int) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_COMMAND)
        intent.putExtra(NUILocalPushService.KEY_NOTIFICATION_ID, notificationID)
        context.startService(intent)
    }

    fun cancelAll(context: Context) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_ALL_COMMAND)
        context.startService(intent)
    }

    private fun localPushReceivedLog(argument: Bundle) {
        // Meta and subject are added only when non-empty; body is always sent, even when empty.
        val params = mutableMapOf<String, Any>()

        params["pushlogtype"] = "0"
        params["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        // sendReceiveClass always sets the id, so the Int 0 is only a fallback.
        params["pushid"] = argument.getString("notificationID") ?: 0

        val meta = argument.getString("meta") ?: ""
        if (meta.isNotEmpty()) {
            params["meta"] = meta
        }

        val subject = argument.getString("title") ?: ""
        if (subject.isNotEmpty()) {
            params["subject"] = subject
        }

        val body = argument.getString("message") ?: ""
        params["body"] = body

        params["localpushflag"] = "1"
        params["pushsourcetype"] = "toy"

        val npsn = argument.getString("npsn")

        // When no session user id was captured at scheduling time, the log is sent with "0" as the
        // user id.
        NXPPush.sendPushLog(params, npsn ?: "0")
    }
}
