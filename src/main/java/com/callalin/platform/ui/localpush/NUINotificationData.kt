/*
 * Holds one local notification record that is stored and exchanged as JSON through NXPJsonUtil.
 * The nested time value turns its six fields into a Calendar, either as an absolute date or as an
 * offset from now, chosen by the record's pushType. The companion parses one record or a list,
 * falling back to an empty record or empty list, and decode builds a copy with its text fields
 * passed through NXPStringUtil.base64DecodeStr.
 */
package com.callalin.platform.ui.localpush

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import java.util.Calendar

data class NUINotificationData @JvmOverloads constructor(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NXPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW
) {
    data class NXPLocalNotificationTime(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0
    ) {
        /**
         * Starts from the current moment, so fields not set here, such as milliseconds, keep their
         * present values; for LOCAL_PUSH_TYPE_NOW or any other type the calendar comes back
         * unchanged, meaning now.
         */
        fun getCalendarTime(pushType: Int): Calendar {
            val calendar = Calendar.getInstance()
            when (pushType) {
                LOCAL_PUSH_TYPE_ON -> {
                    calendar.set(Calendar.YEAR, year)
                    // month is 1-based here while Calendar months are 0-based: month = 3 sets
                    // March.
                    calendar.set(Calendar.MONTH, month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, day)
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    calendar.set(Calendar.SECOND, sec)
                }
                LOCAL_PUSH_TYPE_AFTER -> {
                    // Each field is an offset added to now, with carries handled by Calendar: hour
                    // = 2 and minute = 30 at 10:45 give 13:15. month is added as is, without the
                    // -1 used above.
                    calendar.add(Calendar.YEAR, year)
                    calendar.add(Calendar.MONTH, month)
                    calendar.add(Calendar.DAY_OF_MONTH, day)

                    calendar.add(Calendar.HOUR_OF_DAY, hour)
                    calendar.add(Calendar.MINUTE, minute)
                    calendar.add(Calendar.SECOND, sec)
                }
            }
            return calendar
        }
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        const val LOCAL_PUSH_TYPE_ON = 0
        const val LOCAL_PUSH_TYPE_AFTER = 1
        const val LOCAL_PUSH_TYPE_NOW = 2

        @JvmStatic
        fun from(jsonData: String): NUINotificationData {
            // A null parse result yields a default record: ID 0, empty strings, no time and type
            // NOW.
            return NXPJsonUtil.fromObject(jsonData, NUINotificationData::class.java) ?: NUINotificationData()
        }

        @JvmStatic
        fun froms(strings: String): List<NUINotificationData> {
            val type = object : TypeToken<List<NUINotificationData>>() {}.type
            return NXPJsonUtil.fromObject(strings, type) ?: emptyList()
        }

        fun decode(data: NUINotificationData): NUINotificationData {
            val notificationID = data.notificationID
            val title = data.title
            val message = data.message
            val meta = data.meta
            val time = data.time
            val confirmedNotification = data.confirmedNotification
            val pushType = data.pushType
            // Only title, message and meta are transformed; a null field stays null and the other
            // fields are copied unchanged.
            return NUINotificationData(
                notificationID = notificationID,
                title = title?.let { NXPStringUtil.base64DecodeStr(it) },
                message = message?.let { NXPStringUtil.base64DecodeStr(it) },
                meta = meta?.let { NXPStringUtil.base64DecodeStr(it) },
                time = time,
                confirmedNotification = confirmedNotification,
                pushType = pushType
            )
        }
    }
}
