/*
 * Posts and cancels notifications and keeps one summary notification per group in step with that
 * group's live notifications. A map from summary id to group name is persisted through
 * NUINotificationSharedPreferenceUtils. notify posts the notification, prunes map entries whose
 * groups have no active members, and then creates or refreshes the group's summary. cancel does
 * the same pruning after removing one notification. getChannelId maps a sound name to a channel id
 * and creates that channel on Android O and above.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

/**
 * Class that supports methods related to push notifications.
 *
 */
object NUINotificationManager {
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent"
    private const val NOTIFICATION_CHANNEL_DEFAULT = "default"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound"

    /**
     * Summary ids are allocated from this value up to, but not including,
     * NOTIFICATION_GROUP_LIMIT, so they range from 1 to 999 and never reach
     * NOTIFICATION_DEFAULT_ID 1001.
     */
    internal const val NOTIFICATION_DEFAULT_GROUP_ID = 1
    internal const val NOTIFICATION_DEFAULT_ID = 1001
    internal const val NOTIFICATION_BANNER_KEYWORD = ".banner"
    internal const val NOTIFICATION_GROUP_LIMIT = 1000

    /**
     * Issuing a notification
     *
     * @param context
     * @param notification Notification to be posted
     * @param notificationId Notification ID to be issued
     */
    fun notify(context: Context, notification: Notification, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationId, notification)

        /*
         * Skip the following operations for notifications issued to display a banner.
         * - Deleting duplicate notification logic for navigation bar
         */
        if (notification.group?.contains(NOTIFICATION_BANNER_KEYWORD) != true) {
            // A null group fails the contains check, so it still prunes stale summaries but gets
            // no summary of its own.
            cancelInvalidGroupNotification(context, notificationManager)
            if (notification.group != null) notifyGroupNotification(context, notification)
        }
    }

    /**
     * Cancell a notification
     *
     * @param context
     * @param notificationId Notification id to canceling
     */
    fun cancel(context: Context, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.cancel(notificationId)

        // Pruning after the cancel removes the summary of a group whose last member was just
        // removed.
        cancelInvalidGroupNotification(context, notificationManager)
    }

    /**
     * Create a channel id if it is needed.
     *
     * @param context
     * @param sound Notification sound file if the actual resource exists.
     */
    fun getChannelId(context: Context, sound: String?): String? {
        // Below O no channel is created and null is returned. Callers then set no channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        val config: NXPApplicationConfigManager =
            try {
                NXPApplicationConfigManager.getInstance(true)
            } catch (e: Exception) {
                ToyLog.e(
                    Push.PUSH,
                    "In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e"
                )
                // If getInstance(true) throws, the config is taken as uninitialized and is
                // initialized from the application manager before use.
                NXPApplicationConfigManager.getInstance().apply {
                    initialize(NXPApplicationManager.getInstance())
                }
            }

        val serviceId = config.serviceId
        val fcmUtil: NUIFcmUtil.Companion = NUIFcmUtil
        var channelId = fcmUtil.getDefaultChannelId()
        var channelName = ""

        // The existence check uses the sound name as given, while matching uses the lowercased
        // name. For example, "custom_sound_2" with a matching raw resource gives the id serviceId
        // plus "_general_default_two" and the name "custom_sound_2". A null or empty sound, a
        // missing resource, "default" or any unmatched name keeps the default id and an empty
        // name.
        if (sound?.isNotEmpty() == true) {
            if (context.isExistSoundFile(sound)) {
                when (sound.lowercase(Locale.getDefault())) {
                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                        channelId = "$serviceId$NOTIFICATION_CHANNEL_ID_POSTFIX_ONE"
                        channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                        channelId = "$serviceId$NOTIFICATION_CHANNEL_ID_POSTFIX_TWO"
                        channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                        channelId = "$serviceId$NOTIFICATION_CHANNEL_ID_POSTFIX_THREE"
                        channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                        channelId = "$serviceId$NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT"
                        channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                    }

                    NOTIFICATION_CHANNEL_DEFAULT -> {
                        // Do nothing.
                    }
                }
            }
        }
        // The channel is created on every path that reaches here, including the default one,
        // before its id is returned.
        fcmUtil.createNotificationChannel(context, channelId, "General Notifications", channelName)
        return channelId
    }

    @SuppressLint("DiscouragedApi")
    private fun Context.isExistSoundFile(sound: String): Boolean {
        val soundResId = resources.getIdentifier(
            sound,
            "raw",
            packageName
        )

        // getIdentifier returns 0 when the raw type has no resource of that name.
        return soundResId != 0
    }

    @Suppress("DEPRECATION")
    private fun notifyGroupNotification(context: Context, notification: Notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            val notificationGroup = notification.group
            var groupNotificationId = getNotificationGroupId(context, notificationGroup)
            val groupCount =
                getCurrentActivatedNotificationCount(context, notificationManager, notificationGroup)

            // An unknown group gets a summary id only once it has more than one active member, and
            // a known group is refreshed only while it still has two or more. For example, the
            // first post in a group counts 1 and gets no summary. The second counts 2, gets an id
            // such as 1, and a summary is posted under it.
            if (groupNotificationId == null) {
                if (groupCount > 1) {
                    groupNotificationId = generateNotificationGroupIfNeeded(context, notification)
                } else {
                    return
                }
            } else {
                if (groupCount < 2) {
                    return
                }
            }

            val builder =
                NotificationCompat.Builder(
                    context,
                    ""
                ) // android channel id does not work in version 7.0 and below.
                    .setSmallIcon(notification.icon)
                    .setGroup(notificationGroup)
                    .setGroupSummary(true)

            val summary = NXPApplicationConfigManager.getInstance().notificationGroupSummary

            if (summary.isNullOrEmpty()) {
                ToyLog.d(Push.PUSH, "Summary string is empty or null.")
            } else {
                builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(summary))
            }

            // No sound is passed, so the summary always uses the default channel.
            val channel = getChannelId(context, null)

            if (!channel.isNullOrEmpty()) {
                builder.setChannelId(channel)
            }

            // groupNotificationId can be null here when all ids from 1 to 999 are taken, and then
            // no summary is posted.
            if (groupNotificationId != null) {
                notificationManager.notify(groupNotificationId, builder.build())
            }
        } catch (e: Exception) {
            ToyLog.d(
                Push.PUSH,
                "Current android SDK version is not included setGroupSummary Methods."
            )
        }
    }

    private fun generateNotificationGroupIfNeeded(
        context: Context,
        notification: Notification
    ): Int? {
        // Reuses the id already stored for this group. Otherwise it takes the lowest free id from
        // 1 to 999. For example, with stored ids {1, 2} a new group gets 3.
        val groups = getGroupsInfo(context)

        groups.entries.forEach {
            if (notification.group == it.value) {
                return it.key
            }
        }

        for (notificationId in NOTIFICATION_DEFAULT_GROUP_ID until NOTIFICATION_GROUP_LIMIT) {
            if (groups.containsKey(notificationId)) {
                continue
            }
            groups[notificationId] = notification.group

            // The map is persisted at once, so later getNotificationGroupId lookups find the new
            // group.
            setGroupsInfo(context, groups = groups)

            return notificationId
        }

        return null
    }

    private fun getGroupsInfo(context: Context) =
        NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

    private fun setGroupsInfo(context: Context, groups: Map<Int, String>) {
        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groups)
    }

    /**
     * Delete notification if it has no real notification content.
     *
     * @param notificationManager
     */
    fun cancelInvalidGroupNotification(
        context: Context,
        notificationManager: NotificationManager
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        // A group's count excludes its own summary, so a group with only its summary left counts
        // 0. Its summary is cancelled and the reduced map is written back.
        val targetNotificationGroups = getGroupsInfo(context)

        // Cancel and forget groups that no longer have any active notification.
        targetNotificationGroups.entries.removeIf { (notificationId, groupName) ->
            if (getCurrentActivatedNotificationCount(
                    context,
                    notificationManager,
                    groupName
                ) == 0
            ) {
                notificationManager.cancel(notificationId)
                true
            } else {
                false
            }
        }

        setGroupsInfo(context, groups = targetNotificationGroups)
    }

    private fun getNotificationGroupId(
        context: Context,
        notificationGroup: String,
    ): Int? {
        // Returns the summary id stored for this group name, or null when the group has none.
        val groups = getGroupsInfo(context)

        groups.entries.forEach {
            if (it.value == notificationGroup) {
                return it.key
            }
        }

        return null
    }

    private fun getCurrentActivatedNotificationCount(
        context: Context,
        notificationManager: NotificationManager,
        notificationGroup: String
    ): Int {
        var count = 0

        // The count is taken only on N and above; on older versions it stays 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val activeNotifications = notificationManager.activeNotifications
            val groupNotificationId = getNotificationGroupId(context, notificationGroup)

            activeNotifications?.forEach {
                // The group's own summary is skipped so it never counts itself.
                if (groupNotificationId != null && it.id == groupNotificationId) return@forEach

                // A notification counts when its group key contains the group name as a substring,
                // not when the two are equal. Keys containing the banner keyword never count.
                if (it.groupKey.contains(notificationGroup) && !it.groupKey.contains(
                        NOTIFICATION_BANNER_KEYWORD
                    )
                ) {
                    count++
                }
            }
        }

        return count
    }
}
