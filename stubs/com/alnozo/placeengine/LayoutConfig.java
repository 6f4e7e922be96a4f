// Stand-in for the place engine core (com.alnozo.placeengine, not in the tree): LayoutConfig, the
// engine's service state, kept in its preferences. The service is on while the app may use the
// device's location and post the engine's notifications (channel velratia_default_2). An update or an
// upgrade needs the engine's cloud, which this host cannot reach: a requested update is recorded (time
// and reason), and no upgrade is ever offered (state 0).
package com.alnozo.placeengine;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class LayoutConfig {

    public static final int UPGRADE_NONE = 0;

    private static final String PREFS = "velratia_engine";
    private static volatile boolean updating = false;

    private LayoutConfig() {}

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isServiceEnabled(Context context) {
        boolean location = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!location || manager == null || !manager.areNotificationsEnabled()) {
            return false;
        }
        NotificationChannel channel = manager.getNotificationChannel("velratia_default_2");
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean isUpdating() {
        return updating;
    }

    public static void requestUpdate(Context context, int reason) {
        updating = true;
        try {
            prefs(context).edit()
                    .putLong("last_update_request", System.currentTimeMillis())
                    .putInt("last_update_reason", reason)
                    .apply();
        } finally {
            updating = false;
        }
    }

    public static int getUpgradeState(Context context) {
        return prefs(context).getInt("upgrade_state", UPGRADE_NONE);
    }

    public static void upgrade(Context context) {
        prefs(context).edit().putInt("upgrade_state", UPGRADE_NONE).putLong("last_upgrade", System.currentTimeMillis()).apply();
    }

    /** The app's own background-location guide layout; 0: the app sets none here, the default guide is used. */
    public static int getBackgroundGuideLayout() {
        return 0;
    }
}
