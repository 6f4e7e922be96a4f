/*
 * Re-registers each local notification saved in the NotificationData preferences. Each entry's key
 * is reused as the broadcast action and its value is parsed into NUINotificationData. Confirmed
 * entries and entries without a time are deleted. The rest are turned into a Calendar and
 * scheduled with AlarmManager as a broadcast to NPNotificationReceiver.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.Calendar
import kr.co.callalin.npaccount.push.NPNotificationReceiver

class NUINotificationRestore {
    fun onReceive(context: Context, intent: Intent) {
        val pref = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE)
        val keySet: Set<String> = pref.all.keys
        val iterator = keySet.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            val jsonData = pref.getString(action, "{}")
            var notificationData: NUINotificationData? = null
            try {
                notificationData = NXPJsonUtil.fromObject(jsonData, NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                // An entry that throws while parsing is skipped but left in preferences, so it is
                // tried again on the next pass.
                continue
            }
            ToyLog.d(Push.LOCAL_PUSH, "Restore local notification $jsonData")
            if (notificationData?.confirmedNotification == true) {
                ToyLog.d(Push.LOCAL_PUSH,"already confirmed alarm : $action / Remove data.")
                // commit writes synchronously, so the removal reaches disk before the next entry
                // is handled.
                pref.edit().remove(action).commit()
                continue
            }
            // The safe call also catches a null parse result, so such entries are removed here as
            // well; past this check time is non-null.
            if (notificationData?.time == null) {
                ToyLog.d(Push.LOCAL_PUSH, "time dosen't exist : $action / Remove data.")
                pref.edit().remove(action).commit()
                continue
            }
            val calendar: Calendar = notificationData.time!!.getCalendarTime(notificationData.pushType)
            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")
            val i = Intent(context, NPNotificationReceiver::class.java)
            // The action keeps each entry's PendingIntent distinct even though every one uses
            // request code 0. Reusing a key with FLAG_UPDATE_CURRENT replaces that entry's earlier
            // alarm and extras.
            i.action = action
            i.putExtra("id", notificationData.notificationID)
            // From Android 12 a PendingIntent needs an explicit mutability flag, so FLAG_IMMUTABLE
            // is added there.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
            val sender = PendingIntent.getBroadcast(context, 0, i, flags)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // ANDROID 12 이상
                    if(alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            sender
                        )
                    } else {
                        // Without exact-alarm permission this falls back to an inexact alarm,
                        // which may fire later than the calendar time.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,sender)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   // ANDROID MIN SDK ~ 11
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        sender
                    )
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        sender
                    )
                }
            } catch (e: Exception) {
                // A scheduling failure is only logged; the entry stays stored and the loop moves
                // on.
                ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : " + e.message)
            }
        }
    }
}
