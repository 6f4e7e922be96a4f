// Stand-in for the place engine core (com.alnozo.placeengine, not in the tree):
// service.ForegroundService, the engine's service while it tracks places in the foreground. When the
// user grants background location, it scans at once.
package com.alnozo.placeengine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lib.core.common.scan.control.ScanController;

public class ForegroundService extends Service {

    public static volatile boolean isRunning = false;
    public static volatile ForegroundService instance = null;

    public static void handlePermissionGranted() {
        ForegroundService service = instance;
        if (isRunning && service != null) {
            service.onBackgroundLocationGranted();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        instance = null;
        super.onDestroy();
    }

    public void onBackgroundLocationGranted() {
        ScanController.getInstance(this).update();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
