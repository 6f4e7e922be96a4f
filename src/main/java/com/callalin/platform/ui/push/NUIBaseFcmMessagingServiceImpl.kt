/*
 * Receives FCM data messages and token updates and turns them into app notifications.
 * onMessageReceived copies the payload into a Bundle. Payloads carrying the sender key become an
 * NUINotificationMessage, which is either deferred by a one-hour alarm through saveRemotePush or
 * passed to notifyNotification. All other payloads go to notifyOtherNotification. The
 * five-argument notifyNotification records the receipt, then uses foreground state and the engine
 * flag to choose between handing off to the lazily chosen FcmInterface delegate and posting a
 * system notification through the four-argument overload, which both delegates also call back
 * into.
 */
package com.callalin.platform.ui.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.push.model.NUIPushInfo

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.push.NPUserActivityReceiver

class NUIBaseFcmMessagingServiceImpl : FcmInterface {

    /**
     * Only payloads whose data contains this key are parsed as NUINotificationMessage; every other
     * payload takes the notifyOtherNotification path.
     */
    private val KEY_SENDER = "senderNPSN"

    companion object {
        /**
         * Shared by every instance and overwritten on each onMessageReceived call, including with
         * null when no custom intent is passed.
         */
        var customPushIntent: Intent? = null
    }

    /**
     * The token is saved through NUIFcmUtil first and only then handed to NUIPush for
     * registration.
     */
    fun onNewToken(context: Context, token: String) {
        ToyLog.dd("Notification.onNewToken, token:$token")
        with(NUIFcmUtil()) {
            storeRegistrationToken(context, token)
        }
        NUIPush.getInstance().registerPush(context, token, null)
    }

    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage, customIntent: Intent? = null) {

        ToyLog.dd("onMessageReceived: $remoteMessage")

        customIntent?.let {
            // Extras of an explicit intent are given the app class loader so custom Parcelable
            // values in them can be unmarshalled.
            if (it.component != null) {
                it.setExtrasClassLoader(context.classLoader)
            }
        }
        customPushIntent = customIntent

        val bundle = Bundle()
        val messageData = remoteMessage.data
        // FCM data values are all strings, so the Bundle holds only strings, which saveRemotePush
        // relies on when it reads them back with getString.
        for ((key, value) in messageData) {
            bundle.putString(key, value)
        }
        // The message id is added only when present and non-empty.
        if (remoteMessage.messageId?.isNotEmpty() == true) {
            bundle.putString("google.message_id", remoteMessage.messageId)
        }

        if (!bundle.isEmpty && bundle.containsKey(KEY_SENDER)) {
            val message: NUINotificationMessage = NUINotificationMessage.from(context, bundle)
            // Keeps the raw data map as JSON for the engine path; "{}" is used when serialization
            // returns null.
            message.originalJson = NXPJsonUtil.toJsonString(messageData) ?: "{}"

            // Deferral needs both useActivity equal to "1" and isPushDelay; if saveRemotePush
            // returns false, control falls through and the push is shown now.
            if (message.useActivity == "1" && NUIUserActivityDetection().isPushDelay(context)) {
                if (saveRemotePush(context, message, bundle)) {
                    return
                }
            }
            // A fresh NUIActivityDetectionLogInfo is passed because this push was not deferred.
            notifyNotification(context, message, bundle, NUIActivityDetectionLogInfo(), true)

        } else {
            ToyLog.d(Push.PUSH, "Message bundle is empty")
            notifyOtherNotification(context, bundle, messageData)
        }
    }

    /**
     * Same forwarding as the notifyNotification override, and it skips the NUIPush receipt
     * reporting done by the five-argument overload.
     */
    fun notify(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.PUSH, "Call Engine notifyNotification")
        fcmInterface.notifyNotification(context, msg, extra)
    }

    /**
     * Passing null also resets customPushIntent to null.
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        onMessageReceived(context, remoteMessage, null)
    }

    /**
     * Chosen on first access and never re-evaluated, so a later change in NXPEngine.isEngine()
     * does not switch implementations.
     */
    private val fcmInterface: FcmInterface by lazy {
        if (NXPEngine.isEngine())
            NUIFcmEngineImpl(this@NUIBaseFcmMessagingServiceImpl)
        else
            NUIFcmNativeImpl(this@NUIBaseFcmMessagingServiceImpl)
    }

    fun notifyNotification(context: Context, message: NUINotificationMessage, bundle: Bundle, activityDetectionInfo: NUIActivityDetectionLogInfo, isRemotePush: Boolean) {
        // Every push reaching here is reported to NUIPush first, whether or not a notification
        // ends up shown.
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionInfo)

        // In the foreground an engine build delegates unconditionally, while a native build posts
        // only when isForeground is "1" or isForce is set and otherwise drops the push; in the
        // background the notification is always posted.
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.PUSH, "Received message on foreground.")
            if (NXPEngine.isEngine()) {
                ToyLog.d(Push.PUSH, "Engine received notification. message is $bundle")
                fcmInterface.notifyNotification(context, message, bundle)
            } else {
                ToyLog.d(Push.PUSH, "Native App received notification.")
                if ("1" == message.isForeground || message.isForce) {
                    notifyNotification(context, message, bundle, isRemotePush)
                }
            }
        } else {
            ToyLog.d(Push.PUSH, "Received notification on Background. messageData length : ${bundle.keySet().size}, messageData : $bundle")
            notifyNotification(context, message, bundle, isRemotePush)
        }
    }

    fun notifyNotification(context: Context, message: NUINotificationMessage, bundle: Bundle, isRemotePush: Boolean) {
        // Runs on a new IO coroutine and returns at once, so callers cannot tell when the
        // notification gets posted.
        CoroutineScope(Dispatchers.IO).launch {

            val builder = NUINotificationBuilder(context)
            // Banner pushes get their own group by suffix, e.g. group "event" becomes
            // "event.banner"; a null styleInfo counts as non-banner.
            if (message.styleInfo?.styleType != NUINotificationStyleInfo.StyleType.Banner) {
                builder.setGroup(message.group)
            } else {
                builder.setGroup(message.group + ".banner")
            }
            // The same id goes to both build and notify, so the built notification and the posted
            // one share it.
            val notificationId = NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
            val notification = builder.build(context, message, isRemotePush, notificationId)
            NUINotificationManager.notify(context, notification, notificationId)
        }
    }

    private fun notifyOtherNotification(context: Context, remoteMessageBundle: Bundle, messageData: Map<String, String>) {
        // When this app metadata flag is false, payloads without the sender key are only logged
        // and dropped.
        val useTapjoyNoti = NXApplicationUtil.getAppMetaDataTypeBoolean(context, "useTapjoyNoti")
        if (useTapjoyNoti) {
            val messageDataStr = NXPJsonUtil.toJsonString(messageData)
            if (NXApplicationUtil.isRunningForeground(context)) {
                // In the foreground the raw data goes out as JSON and no system notification is
                // posted.
                NUIUnity.unitySendMessage("NPAccount", "OnMessageReceived", messageDataStr)
            } else {
                val body = remoteMessageBundle.getString("body", "")
                // Payloads that carry text only under "message" get it copied to "body" before
                // parsing, e.g. message "Hi" with no body gains body "Hi".
                if (body.isNullOrEmpty()) {
                    remoteMessageBundle.putString("body", remoteMessageBundle.getString("message", ""))
                }

                notifyNotification(context, NUINotificationMessage.from(context, remoteMessageBundle), remoteMessageBundle, true)
            }
        }
    }

    /**
     * Both overrides only forward to the delegate chosen by fcmInterface.
     */
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        fcmInterface.onLocalPush(context, bundle, message)
    }

    override fun notifyNotification(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        fcmInterface.notifyNotification(context, msg, extra)
    }

    /**
     * Returns true when the alarm was set and the push saved, which makes onMessageReceived skip
     * showing it now; any exception returns false so the caller shows it immediately.
     */
    private fun saveRemotePush(context: Context, message: NUINotificationMessage, bundle: Bundle): Boolean {
        // The alarm request code is pushId parsed as an int, or its hash code when pushId is not
        // a decimal int. The hashCode fallback is always parseable.
        val pushId = message.pushId ?: message.hashCode().toString()
        val alarmTime = Calendar.getInstance()
        var result = true
        // The alarm fires one hour from now, e.g. a push received at 10:15 is scheduled for 11:15.
        alarmTime.add(Calendar.HOUR_OF_DAY, 1)

        val alarmIntent = Intent(context, NPUserActivityReceiver::class.java).apply {
            putExtra("pushId", pushId)
        }

        // FLAG_UPDATE_CURRENT with the same request code reuses the PendingIntent, so a second
        // push with the same pushId replaces the pending alarm instead of adding one; Android 12
        // and later also require the explicit mutability flag.
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context,
            pushId.toIntOrNull() ?: pushId.hashCode(),
            alarmIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without exact-alarm permission the exact call would throw, so an inexact set is
                // used and delivery may come later than the hour.
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime.timeInMillis,
                        alarmPendingIntent
                    )
                } else {
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime.timeInMillis,
                        alarmPendingIntent
                    )
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setExactAndAllowWhileIdle exists only from API 23, so older versions use
                // setExact.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alarmTime.timeInMillis,
                    alarmPendingIntent
                )
            } else {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    alarmTime.timeInMillis,
                    alarmPendingIntent
                )
            }

            val useActivityData = NUIActivityDetectionLogInfo(
                true,
                NXPDateUtil.changeHour(
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    0
                ),
                "",
                NUIUserActivitySharedPreference(context).previousActionInfo,
                "UNKNOWN",
                false
            )

            // Copies the bundle back into a string map; getString yields null for a non-string
            // value, which is stored as an empty string.
            val remotePushDataDic = bundle.keySet().associateWith {
                bundle.getString(it) ?: ""
            }

            ToyLog.d(Push.PUSH, "[$pushId] Saved push info : $useActivityData")

            // Keyed by pushId, the same value placed in the alarm intent's extra.
            NUIUserActivitySharedPreference(context).savePushInfo(
                pushId,
                NUIPushInfo(message, remotePushDataDic, useActivityData)
            )
        } catch (exception: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when registering an alarm. exception message is ${exception.message}")
            result = false
        }
        return result
    }
}
