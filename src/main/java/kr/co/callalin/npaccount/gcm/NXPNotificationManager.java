/*
 * Posts notifications and keeps a group summary notification for each group with two or more
 * active children. A private map from summary id (1 to 999) to group name is kept in
 * SharedPreferences through NXPNotificationSharedPreferenceUtils, and the lookup, allocation and
 * cleanup methods all read and rewrite it. notify posts the child, then, for groups whose name
 * lacks ".banner", removes summaries of emptied groups and posts or refreshes the summary.
 * getChannelId chooses and creates a notification channel from a sound name on Android O and
 * later.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

public class NXPNotificationManager {

    /**
     * Summary ids come from 1 to 999 (below NOTIFICATION_GROUP_LIMIT), and regular notification
     * ids handed out by NXPNotificationSharedPreferenceUtils start above NOTIFICATION_DEFAULT_ID,
     * so the two ranges stay apart.
     */
    public static final int NOTIFICATION_DEFAULT_GROUP_ID     = 1;
    public static final int NOTIFICATION_DEFAULT_ID           = 1001;
    public static final int NOTIFICATION_GROUP_LIMIT          = 1000;

    /**
     * Group names containing this text get no summary and are left out of the child counts.
     */
    static public final String NOTIFICATION_BANNER_KEYWORD      = ".banner";

    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_ONE    = "_general_default_one";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_TWO    = "_general_default_two";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_THREE  = "_general_default_three";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent";

    private final String NOTIFICATION_CHANNEL_DEFAULT             = "default";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE    = "custom_sound_1";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO    = "custom_sound_2";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE  = "custom_sound_3";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound";

    public static NXPNotificationManager getInstance() {
        return NXPNotificationManager.LazyHolder.INSTANCE;
    }

    /**
     * Returns null below Android O. Otherwise starts from the default channel id and switches to
     * serviceId plus a postfix only when ext names an existing raw resource and matches one of the
     * four sound names; for example ext "custom_sound_2" with that raw file present gives
     * serviceId + "_general_default_two" with that sound. A null ext, "default", or an unknown or
     * missing file keeps the default id with an empty sound.
     */
    String getChannelId(Context context, String ext) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return null;
        }

        NXPApplicationConfigManager appConfigManager;
        String channelId = "";
        String channelSound = "";
        String channelName = "General Notifications";
        String serviceId;
        // getInstance(true) may throw when the config manager is not ready; the fallback
        // initializes it with the application manager so getServiceId below can still be read.
        try {
            appConfigManager = NXPApplicationConfigManager.getInstance(true);
        } catch (Exception e) {
            ToyLog.e("In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. " + e.toString());
            appConfigManager = NXPApplicationConfigManager.getInstance();
            appConfigManager.initialize(NXPApplicationManager.getInstance());
        }

        serviceId = appConfigManager.getServiceId();
        channelId = NPFcmUtil.getDefaultChannelId();
        if (NXStringUtil.isNotEmpty(ext) &&
                isExistSoundFile(context, ext)) {
            switch (ext.toLowerCase()) {
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE:
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE;
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO:
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO;
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE:
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE;
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT:
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT;
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT;
                    break;
                case NOTIFICATION_CHANNEL_DEFAULT:
                default:
                    break;
            }
        }

        NPFcmUtil.createNotificationChannel(context, channelId, channelName, channelSound);
        return channelId;
    }

    /**
     * After removing the child, summaries whose groups no longer have children are cancelled too.
     */
    public void cancel(Context context, int notificationId){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        cancelInvalidGroupNotification(context, notificationManager);
    }

    /**
     * The child is posted first so it is included in the counts that decide whether a summary is
     * needed.
     */
    void notify(Context context, Notification notification, int notificationID){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, notification);
        if (!notification.getGroup().contains(NOTIFICATION_BANNER_KEYWORD)) {
            cancelInvalidGroupNotification(context, notificationManager);
            notifyGroupNotification(context, notification);
        }
    }

    /**
     * Counts active notifications whose group key contains groupName, skipping the group's own
     * summary id and any banner group key; returns 0 on Android M and lower. Matching is by
     * substring, so every key containing the name is counted. Example: group "news" with two
     * children and its summary posted under id 3 gives 2.
     */
    private int getNotificationNumber(Context context, NotificationManager notificationManager, String groupName) {
        int notificationNumber = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            Integer foundGroupId = getNotificationGroupId(context, groupName);
            if (activeNotifications != null) {
                for (StatusBarNotification sbn : activeNotifications) {
                    if (foundGroupId == null || sbn.getId() != foundGroupId) {
                        String groupKey = sbn.getGroupKey();
                        // group이름은 getGroupKey에 포함된다.
                        if (groupKey.contains(groupName) && !groupKey.contains(NOTIFICATION_BANNER_KEYWORD)) {
                            notificationNumber++;
                        }
                    }
                }
            }
        }
        return notificationNumber;
    }

    /**
     * Walks the saved id-to-name map, drops entries with a null name, cancels the summary id and
     * drops the entry for each group with no active children left, then saves the trimmed map
     * back. Does nothing below Android N.
     */
    public void cancelInvalidGroupNotification(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        final Map<Integer, String> groupInfo = NXPNotificationSharedPreferenceUtils.getGroupsInfo(context);
        groupInfo.entrySet().removeIf(integerStringEntry -> {
            if (integerStringEntry.getValue() == null) {
                ToyLog.e("The value of the groupInfo Map collection cannot be null.");
                return true;
            }

            int totalBySameGroupName = getNotificationNumber(context, notificationManager, integerStringEntry.getValue());
            if (totalBySameGroupName == 0) {
                notificationManager.cancel(integerStringEntry.getKey());
                return true;
            } else {
                return false;
            }
        });
        NXPNotificationSharedPreferenceUtils.setGroupsInfo(context, groupInfo);
    }

    private boolean isExistSoundFile(Context context, String fileName) {
        // getIdentifier returns 0 when no raw resource has that name, which makes this false.
        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName()) != 0;
    }

    /**
     * Returns the first saved summary id mapped to this group name, or null if the group has none.
     */
    private Integer getNotificationGroupId(Context context, String group) {
        Map<Integer, String> groupInfo = NXPNotificationSharedPreferenceUtils.getGroupsInfo(context);
        for (Integer savedGroupId : groupInfo.keySet()) {
            String savedGroupName = groupInfo.get(savedGroupId);
            if (group.equals(savedGroupName)) {
                return savedGroupId;
            }
        }
        return null;
    }

    /**
     * Reuses the group's saved id if there is one; otherwise takes the lowest unused id from 1 to
     * 999, saves it to the map at once and returns it. Example: saved ids {1, 2, 4} gives 3.
     * Returns null when all 999 ids are taken.
     */
    private Integer generateNotificationGroupId(Context context, NotificationManager notificationManager, Notification notification) {
        Map<Integer, String> groupInfo = NXPNotificationSharedPreferenceUtils.getGroupsInfo(context);
        for (Integer savedGroupId : groupInfo.keySet()) {
            String savedGroupName = groupInfo.get(savedGroupId);
            if (notification.getGroup().equals(savedGroupName)) {
                return savedGroupId;
            }
        }
        for (int i=1; i<NOTIFICATION_GROUP_LIMIT; i++) {

            boolean alreadySaved = false;
            for (int savedGroupId: groupInfo.keySet()) {
                if (savedGroupId == i) {
                    alreadySaved = true;
                    break;
                }
            }

            if (!alreadySaved) {
                groupInfo.put(i, notification.getGroup());
                NXPNotificationSharedPreferenceUtils.setGroupsInfo(context, groupInfo);
                return i;
            }
        }

        return null;
    }

    /**
     * A summary is posted only once a group has at least two children. Example: the first child
     * gives a count of 1 and returns early; the second gives 2, so an id is allocated and the
     * summary posted. A group that already has an id but fewer than two children also returns
     * without posting.
     */
    private void notifyGroupNotification(Context context, Notification notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Integer foundGroupId = getNotificationGroupId(context, notification.getGroup());
            String groupName = notification.getGroup();
            int notificationNumber = getNotificationNumber(context, notificationManager, groupName);
            if (foundGroupId == null) {
                if (notificationNumber > 1) {
                    foundGroupId = generateNotificationGroupId(context, notificationManager, notification);
                } else {
                    return;
                }
            } else if (notificationNumber < 2) {
                return;
            }


            // The empty channel id is replaced below on Android O and later, where a channel is
            // required.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "")
                    .setSmallIcon(notification.icon)
                    .setGroup(groupName)
                    .setGroupSummary(true);

            NXPApplicationConfigManager appConfigManager = NXPApplicationConfigManager.getInstance();
            String summary = appConfigManager.getNotificationGroupSummary();
            // Without a configured summary text the summary is posted with no style.
            if (NXStringUtil.isNull(summary)) {
                ToyLog.d("Summary string is empty or null.");
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setSummaryText(summary);
                builder.setStyle(style);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A null ext makes getChannelId return the default channel.
                final String channelId = getChannelId(context, null);

                if (NXStringUtil.isNotEmpty(channelId)) {
                    builder.setChannelId(channelId);
                }
            }

            if (notificationManager != null) {
                // The summary is posted under the group's saved id, so repeat calls update it in
                // place instead of adding new summaries.
                notificationManager.notify(foundGroupId, builder.build());
            }
        } catch (Exception e) {
            // Any failure while building or posting the summary is logged and dropped; the child
            // posted in notify stays.
            ToyLog.d("Current android SDK version is not included setGroupSummary Methods.");
        }
    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialization
     * makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final NXPNotificationManager INSTANCE = new NXPNotificationManager();
    }
}
