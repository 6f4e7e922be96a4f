/*
 * Schedules and cancels local notifications as AlarmManager alarms, driven by command Intents. The
 * command extra selects one of three actions: dispatch of one JSON notification, dispatch of a
 * list of them, or cancellation by one id, a list of ids or every stored id. Dispatch turns each
 * notification's pushType and time into a Calendar instant, stores the notification through
 * GNPersistent and registers a broadcast PendingIntent aimed at whichever receiver class the
 * manifest declares. Cancel rebuilds the same PendingIntent, keyed by the id used as the Intent
 * action, so AlarmManager can match and drop the alarm, and it clears the stored time.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.Calendar

/**
 * IntentService handles each start Intent on one worker thread, one at a time, so commands run in
 * the order callers send them.
 */
internal class NUILocalPushService : IntentService("ToyLocalPushService") {
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing command reads as -1, matches no branch, and the Intent is ignored; so is any
        // other unknown code.
        when (intent.getIntExtra(KEY_COMMAND, -1)) {
            DISPATCH_COMMAND -> {
                var data: NUINotificationData? = null
                try {
                    // A parse error is logged and leaves data null, which ends handling at the
                    // check below instead of failing the service.
                    data = NXPJsonUtil.fromObject(
                        intent.getStringExtra(KEY_NOTIFICATION_DATA),
                        NUINotificationData::class.java
                    )
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data : $e")
                    e.printStackTrace()
                }
                if (data == null) {
                    return
                }

                // Decoding is applied to the parsed object, so only field contents are encoded,
                // not the JSON text itself.
                if (intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)) {
                    data = NUINotificationData.decode(data)
                }

                dispatch(applicationContext, data)
            }

            DISPATCH_LIST_COMMAND -> {
                var dataList: MutableList<NUINotificationData>? = null
                try {
                    // A parameterized TypeToken is needed because generic types are erased at
                    // runtime; a bare List class would not tell the JSON parser to build
                    // NUINotificationData elements.
                    val type = TypeToken.getParameterized(
                        MutableList::class.java,
                        NUINotificationData::class.java
                    ).type
                    dataList = NXPJsonUtil.fromObject<MutableList<NUINotificationData>>(
                        intent.getStringExtra(
                            KEY_NOTIFICIATON_DATA_LIST
                        ), type
                    )
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data list : $e")
                    e.printStackTrace()
                }

                // One flag covers the whole list: either every entry is decoded or none is.
                val base64Encoded =
                    intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)

                if (dataList != null) {
                    // Each entry is scheduled on its own; a null list schedules nothing.
                    for (data in dataList) {
                        var dispatchData = data
                        if (base64Encoded) {
                            dispatchData = NUINotificationData.decode(dispatchData)
                        }

                        dispatch(applicationContext, dispatchData)
                    }
                }
            }

            CANCEL_COMMAND -> {
                // A missing id extra arrives as -1 and is cancelled like any other id.
                cancel(applicationContext, intent.getIntExtra(KEY_NOTIFICATION_ID, -1))
            }

            CANCEL_LIST_COMMAND -> {
                // A missing id array does nothing; ids are cancelled in array order, and a
                // duplicate is simply cancelled twice.
                val ids = intent.getIntArrayExtra(KEY_NOTIFICATION_IDS)
                if (ids != null) {
                    for (id in ids) {
                        cancel(applicationContext, id)
                    }
                }
            }

            CANCEL_ALL_COMMAND -> {
                cancelAll(applicationContext)
            }
        }
    }

    fun cancel(context: Context, notificationID: Int) {
        internalCancel(context, notificationID)
    }

    /**
     * Only ids currently held in persistent storage are cancelled here, one by one through
     * internalCancel.
     */
    fun cancelAll(context: Context) {
        val notifications = getLocalNotifications(context)
        for (i in 0 until notifications.size()) {
            val notificationID = notifications.keyAt(i)
            ToyLog.dd("KeyAt $notificationID")
            internalCancel(context, notificationID)
        }
    }

    /**
     * Clears the stored time while keeping the record itself, then cancels both the alarm and the
     * PendingIntent for the id.
     */
    private fun internalCancel(context: Context, notificationID: Int) {
        //reset time
        GNPersistent.get(context, "" + notificationID)
            ?.takeIf { getLocalNotifications(context).indexOfKey(notificationID) >= 0 }
            ?.let {
            // The record is written back with a null time only when the id is also in the full
            // stored set, so an unknown id leaves storage untouched.
            it.time = null
            GNPersistent.safe(context, it)
        }
        // This Intent must match the one built in dispatch: same receiver class and same action.
        // PendingIntent matching compares component and action but not extras, so the absent npsn
        // extra does not matter. Request code 0 is shared by every id, which is why the id-based
        // action is what tells alarms apart.
        val intent = Intent(context, getLocalPushReceiver(context))
        intent.action = notificationID.toString()
        intent.putExtra("id", notificationID)
        // On Android 12 and later a mutability flag is mandatory, so FLAG_IMMUTABLE is added
        // there.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        try {
            // Both the alarm registration and the PendingIntent token are dropped; a failure here
            // is only logged.
            am.cancel(pendingIntent)
            pendingIntent.cancel()
        } catch (e: Exception) {
            ToyLog.d(
                Push.LOCAL_PUSH,
                "AlarmManager.cancel() or PendingIntent.cancel() error message : " + e.message
            )
        }
    }

    companion object {
        /**
         * Extra keys and command codes shared with NUINotification, which builds the Intents this
         * service reads.
         */
        const val KEY_COMMAND: String = "command"
        const val DISPATCH_COMMAND: Int = 0
        const val DISPATCH_LIST_COMMAND: Int = 1
        const val CANCEL_COMMAND: Int = 2
        const val CANCEL_LIST_COMMAND: Int = 3
        const val CANCEL_ALL_COMMAND: Int = 4
        const val KEY_NOTIFICATION_DATA: String = "notification_data"
        const val KEY_NOTIFICIATON_DATA_LIST: String = "notification_data_list"
        const val KEY_NOTIFICATION_BASE64_ENCODED: String = "notification_base64_encoded"
        const val KEY_NOTIFICATION_ID: String = "notification_id"
        const val KEY_NOTIFICATION_IDS: String = "notification_ids"

        /**
         * Returns every stored notification keyed by notification id; cancelAll walks its keys.
         */
        fun getLocalNotifications(context: Context): SparseArray<NUINotificationData?> {
            return GNPersistent.getAll(context)
        }

        /**
         * Only storage is cleared by this method; it cancels no alarm itself.
         */
        fun clearLocalNotifications(context: Context) {
            GNPersistent.deleteAll(context)
        }

        /**
         * Runs on the caller's thread; the service calls it once per parsed notification.
         */
        fun dispatch(context: Context, data: NUINotificationData) {
            var data = data
            val calendar = Calendar.getInstance()
            // An unknown pushType schedules for the current instant.
            when (data.pushType) {
                // specific time
                NUINotificationData.LOCAL_PUSH_TYPE_ON -> {
                    // Absolute time: time.month is 1-based while Calendar.MONTH is 0-based, so
                    // month 3 with day 15 sets March 15. Fields not set here, such as
                    // milliseconds, keep the current instant's values.
                    calendar.set(Calendar.YEAR, data.time!!.year)
                    calendar.set(Calendar.MONTH, data.time!!.month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, data.time!!.day)
                    calendar.set(Calendar.HOUR_OF_DAY, data.time!!.hour)
                    calendar.set(Calendar.MINUTE, data.time!!.minute)
                    calendar.set(Calendar.SECOND, data.time!!.sec)
                }

                // later time
                NUINotificationData.LOCAL_PUSH_TYPE_AFTER -> {
                    // Relative time: each field is an offset added to now in this order, with
                    // Calendar carrying any overflow. From 10:50, hour 1 and minute 20 give 12:10
                    // the same day. Month is an offset here, so it gets no 1-based adjustment.
                    calendar.add(Calendar.YEAR, data.time!!.year)
                    calendar.add(Calendar.MONTH, data.time!!.month)
                    calendar.add(Calendar.DAY_OF_MONTH, data.time!!.day)
                    calendar.add(Calendar.HOUR_OF_DAY, data.time!!.hour)
                    calendar.add(Calendar.MINUTE, data.time!!.minute)
                    calendar.add(Calendar.SECOND, data.time!!.sec)

                    // LATER_TIME type으로 NUINotificationData 저장 시, 절대시간으로 계산하여 저장
                    data = NUINotificationData(
                        data.notificationID, data.title, data.message, data.meta,
                        NUINotificationData.NXPLocalNotificationTime(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH] + 1,
                            calendar[Calendar.DAY_OF_MONTH],
                            calendar[Calendar.HOUR_OF_DAY],
                            calendar[Calendar.MINUTE],
                            calendar[Calendar.SECOND]
                        ),
                        data.confirmedNotification,
                        NUINotificationData.LOCAL_PUSH_TYPE_ON
                    )
                }

                // immediately
                NUINotificationData.LOCAL_PUSH_TYPE_NOW -> {
                    // Fires five seconds from now, not at the exact current instant.
                    calendar.add(Calendar.SECOND, 5)
                }
            }

            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")

            // The record is stored before the alarm is set, even if registration below fails. For
            // the later-time type, the converted record with an absolute time is what gets stored.
            GNPersistent.safe(context, data)

            val intent = Intent(context, getLocalPushReceiver(context))
            intent.action = data.notificationID.toString()
            // NUINotification.onReceive uses the id extra to load the stored record. npsn carries
            // the user id of the session valid at scheduling time, or null when there is none.
            intent.putExtra("id", data.notificationID)
            intent.putExtra(
                "npsn",
                NXToySessionManager.getInstance().getValidSession()?.getUserId()
            )

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                // On Android 12 and later, exact alarms need a permission the user can withhold;
                // without it the alarm falls back to an inexact set that the system may deliver
                // late. Android 6 to 11 use the Doze-tolerant exact call, and older versions use
                // setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (am.canScheduleExactAlarms()) {
                        am.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        pendingIntent
                    )
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                }
            } catch (e: Exception) {
                ToyLog.d(
                    Push.LOCAL_PUSH,
                    "AlarmManager.set() failed. error message : " + e.message
                )
            }
        }

        /**
         * Prefers the newer receiver when the app manifest declares it; otherwise it uses the
         * legacy receiver class.
         */
        private fun getLocalPushReceiver(context: Context): Class<*> {
            return if (isReceiverDeclared(context, NPNOTIFICATION_RECEIVER_CLASS)) {
                Class.forName(NPNOTIFICATION_RECEIVER_CLASS)
            } else {
                Class.forName(LEGACY_RECEIVER_CLASS)
            }
        }

        private fun isReceiverDeclared(context: Context, receiverClassName: String): Boolean {
            try {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_RECEIVERS
                )
                // The return inside forEach exits isReceiverDeclared on the first name match,
                // because forEach is inline. A null receivers array or a package lookup failure
                // yields false.
                packageInfo.receivers?.forEach { receiver ->
                    if (receiver.name == receiverClassName) {
                        return true
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return false
        }
    }
}
