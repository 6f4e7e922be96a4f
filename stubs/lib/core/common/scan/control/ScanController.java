// Stand-in for the place engine core (not in the tree): lib.core.common.scan.control.ScanController: starts a
// Wi-Fi scan, which places are told from, when the app may read scan results (location permission).
package lib.core.common.scan.control;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.util.Log;

public final class ScanController {

    private static ScanController instance;

    private final Context context;

    private ScanController(Context context) {
        this.context = context;
    }

    public static synchronized ScanController getInstance(Context context) {
        if (instance == null) {
            instance = new ScanController(context.getApplicationContext());
        }
        return instance;
    }

    /** True when a scan was started. */
    public boolean update() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            return wifi != null && wifi.isWifiEnabled() && wifi.startScan();
        } catch (SecurityException e) {
            Log.w("PlaceEngine", "Wi-Fi scan refused: " + e.getMessage());
            return false;
        }
    }
}
