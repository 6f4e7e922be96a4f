// Stand-in for the place engine core (not in the tree): sdk.core.common.device.DeviceCheck: the periodic
// place update runs while the device is online, and the upgrade check every few hours (the cloud
// config's update_check_interval once stored, else every 24 hours).
package sdk.core.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DeviceCheck {

    private static final int DEFAULT_UPDATE_INTERVAL_HOURS = 24;

    private DeviceCheck() {}

    public static boolean isPeriodicUpdateEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static int getUpdateIntervalHours(Context context) {
        int hours = context.getApplicationContext().getSharedPreferences("velratia_engine", Context.MODE_PRIVATE)
                .getInt("update_check_interval", DEFAULT_UPDATE_INTERVAL_HOURS);
        return hours > 0 ? hours : DEFAULT_UPDATE_INTERVAL_HOURS;
    }
}
