/*
 * Holds one local notification: its id, title, message, meta text, an optional time and a push
 * type. The push type defaults to LOCAL_PUSH_TYPE_NOW.
 */
package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NPNotificationData @JvmOverloads constructor(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW,
) {
    companion object {
        /**
         * These are the push type codes 0, 1 and 2. pushType is a plain Int, so no other value is
         * rejected.
         */
        const val LOCAL_PUSH_TYPE_ON = 0
        const val LOCAL_PUSH_TYPE_AFTER = 1
        const val LOCAL_PUSH_TYPE_NOW = 2
    }

    /**
     * Renders the object as JSON and falls back to "{}" when the serializer returns null.
     */
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"

    /**
     * Every time field defaults to 0, so a bare instance has all six fields at zero.
     */
    data class NPLocalNotificationTime(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0
    )
}
