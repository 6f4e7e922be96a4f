// Stand-in for the place engine core (com.alnozo.placeengine, not in the tree): VelratiaEngine, the
// engine that VelratiaInitProvider starts with the process. Starting it schedules the engine's jobs in
// PeriodicJobService: the periodic place update (20070303), the upgrade check (141224) and the Wi-Fi
// scan (220112), which has ScanController start a scan.
package com.alnozo.placeengine;

import android.content.Context;

import com.alnozo.placeengine.service.PeriodicJobService;

public final class VelratiaEngine {

    private static VelratiaEngine instance;

    private final Context context;

    private VelratiaEngine(Context context) {
        this.context = context;
    }

    public static synchronized VelratiaEngine getInstance(Context context) {
        if (instance == null) {
            instance = new VelratiaEngine(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        PeriodicJobService.scheduleDefaultJob(context);
        PeriodicJobService.scheduleJob(context, 141224);
        PeriodicJobService.scheduleWiFiScan(context, 220112, 0L, -1);
    }
}
