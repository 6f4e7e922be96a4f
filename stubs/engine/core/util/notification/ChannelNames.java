// Stand-in for the place engine core (not in the tree): engine.core.util.notification.ChannelNames: the
// user-visible name of one of the engine's notification channels, as the system shows it, or the
// engine's own name for it before the channel exists.
package engine.core.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alnozo.placeengine.R;

public final class ChannelNames {

    private ChannelNames() {}

    public static String getChannelName(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
        if (channel != null && channel.getName() != null) {
            return channel.getName().toString();
        }
        if ("velratia_default_2".equals(channelId)) {
            return context.getString(R.string.velratia_channel_default);
        }
        return channelId;
    }
}
