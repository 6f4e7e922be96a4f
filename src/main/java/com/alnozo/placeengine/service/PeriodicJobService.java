/*
 * Schedules and runs the engine's background jobs through JobScheduler, with the integer job id
 * choosing both how a job is built and what it does when run. Static helpers build a JobInfo per
 * id: a periodic refresh, a delayed one-shot job, a periodic upgrade job measured in hours and a
 * delayed Wi-Fi scan that can carry a progress value. When the system starts a job, onStartJob
 * branches on the same id to broadcast a scan event, request a layout update, update the scan
 * controller or check for an upgrade.
 */
package com.alnozo.placeengine.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import sdk.core.common.device.DeviceCheck;
import sdk.core.common.logging.ServiceLogger;

import com.alnozo.placeengine.EventReceiver;
import com.alnozo.placeengine.LayoutConfig;
import lib.core.common.scan.control.ScanController;

public class PeriodicJobService extends JobService {

    public static final String TAG = PeriodicJobService.class.getSimpleName();
    /**
     * Static, so it lives per process: it is true again after every process restart, and the next
     * 141224 run after that is skipped.
     */
    public static boolean isFirstRun = true;
    public Context appContext;

    // Drops a pending one-shot job (211220) and makes sure the periodic job (20070303) is scheduled
    public static void scheduleDefaultJob(Context source) {
        try {
            JobScheduler js = (JobScheduler) source.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) {
                if (js.getPendingJob(211220) != null) {
                    js.cancel(211220);
                }
                // Schedules only when no 20070303 job is pending, so repeated calls leave an
                // existing periodic job in place instead of replacing it.
                if (js.getPendingJob(20070303) == null) {
                    scheduleJob(source, 20070303);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ids other than the three handled below schedule nothing, and any exception is dropped, so a
     * failure simply leaves the job unscheduled.
     */
    public static void scheduleJob(Context source, int jobId) {
        try {
            String msg = "startJob: " + jobId;
            JobScheduler js = (JobScheduler) source.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js == null) {
                return;
            }
            JobInfo jobInfo;
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(source, PeriodicJobService.class));
            if (jobId == 20070303) {
                // every 15 minutes
                builder.setPeriodic(900000L);
                jobInfo = builder.build();
                js.schedule(jobInfo);
            } else if (jobId == 211220) {
                builder.setMinimumLatency(60 * 1000);
                builder.setOverrideDeadline(30 * 1000);
                jobInfo = builder.build();
                js.schedule(jobInfo);
            } else if (jobId == 141224) {
                // Like the default job, this one is left alone when already pending, so repeat
                // calls do not replace it and restart its period.
                if (js.getPendingJob(141224) == null) {
                    // interval is configured in hours
                    int interval = DeviceCheck.getUpdateIntervalHours(source) * 3600 * 1000;
                    msg = "startJob: " + interval / 60000.0f + ", sdk: " + Build.VERSION.SDK_INT;
                    builder.setPeriodic(interval);
                    jobInfo = builder.build();
                    js.schedule(jobInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only job id 220112 is built. Delay serves as both minimum latency and deadline, so the job
     * runs as close to delay ms from now as the system allows.
     */
    public static void scheduleWiFiScan(Context source, int jobId, long delay, int progress) {
        try {
            String msg = "startWiFiScanJob: " + jobId;
            JobScheduler js = (JobScheduler) source.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js == null) {
                return;
            }
            JobInfo jobInfo;
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(source,
                    PeriodicJobService.class));
            if (jobId == 220112) {
                builder.setMinimumLatency(delay);
                builder.setOverrideDeadline(delay);
                // -1 means no progress to pass along
                if (progress != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("engine_progress", progress);
                    // Transient extras travel with this job to onStartJob, which copies the value
                    // into the broadcast.
                    builder.setTransientExtras(bundle);;
                }
                jobInfo = builder.build();
                js.schedule(jobInfo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached here because every branch of onStartJob uses appContext.
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        int jobId = params.getJobId();
        String msg = "onStartJob: " + jobId;
        ServiceLogger.log(appContext);
        if (jobId == 220112) {
            Intent intent = new Intent("com.alnozo.placeengine.event.scanwifi");
            // Setting the package and the explicit class sends the broadcast only to this app's
            // EventReceiver.
            intent.setPackage(appContext.getPackageName());
            intent.setClass(appContext, EventReceiver.class);
            Bundle bundle = params.getTransientExtras();
            // When no progress was passed at scheduling, the bundle is empty and the intent goes
            // out without the extra.
            if (!bundle.isEmpty()) {
                int progress = bundle.getInt("engine_progress");
                intent.putExtra("engine_progress", progress);
            }
            sendBroadcast(intent);
        } else if (jobId == 20070303) {
            if (DeviceCheck.isPeriodicUpdateEnabled(appContext)) {
                boolean isValid = LayoutConfig.isServiceEnabled(appContext);
                // Skips the request while an update is already running, so overlapping periodic
                // runs do not start a second one.
                if (isValid && !LayoutConfig.isUpdating()) {
                    LayoutConfig.requestUpdate(appContext, 3);
                }
            }
        } else if (jobId == 181029) {
            ScanController.getInstance(appContext).update();
        } else if (jobId == 141224) {
            // the first run right after scheduling is skipped
            if (isFirstRun) {
                isFirstRun = false;
            } else {
                int ret = LayoutConfig.getUpgradeState(appContext);
                // Only state 2 triggers an upgrade; any other state leaves it for a later run.
                if (2 == ret) {
                    LayoutConfig.upgrade(appContext);
                }
            }
        }
        // Returning false marks the job as finished as soon as this method returns, so the system
        // releases it at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
