// Stand-in for the place engine core (com.alnozo.placeengine, not in the tree): EventReceiver, the
// engine's receiver; PeriodicJobService sends it com.alnozo.placeengine.event.scanwifi when a Wi-Fi
// scan is due.
package com.alnozo.placeengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.core.common.scan.control.ScanController;

public class EventReceiver extends BroadcastReceiver {

    public static final String ACTION_SCAN_WIFI = "com.alnozo.placeengine.event.scanwifi";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SCAN_WIFI.equals(intent.getAction())) {
            ScanController.getInstance(context).update();
        }
    }
}
