/*
 * Robolectric checks of job scheduling. Starting the init provider must schedule the update,
 * upgrade and Wi-Fi scan jobs. scheduleDefaultJob must drop the pending one-shot job and leave the
 * periodic one untouched. scheduleWiFiScan must set its delay and an optional progress extra.
 * Every job is read back by id from the system JobScheduler.
 */
package com.alnozo.placeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alnozo.placeengine.provider.VelratiaInitProvider;
import com.alnozo.placeengine.service.PeriodicJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The place engine's start path: the init provider schedules the engine's jobs (the Wi-Fi scan too) in PeriodicJobService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceEngineJobsTest {

    /**
     * Robolectric gives each test a fresh application, so jobs pending from one test do not leak
     * into the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @Test
    public void initProviderSchedulesThePeriodicUpdateUpgradeAndWiFiScanJobs() {
        // Setting up the provider runs its onCreate, which is where this test expects the
        // scheduling to happen.
        Robolectric.setupContentProvider(VelratiaInitProvider.class);

        JobInfo update = scheduler.getPendingJob(20070303);
        assertNotNull(update);
        assertTrue(update.isPeriodic());
        // 900000 ms is 15 minutes; the upgrade interval checked below is 24 hours.
        assertEquals(900000L, update.getIntervalMillis());
        JobInfo upgrade = scheduler.getPendingJob(141224);
        assertNotNull(upgrade);
        assertEquals(24L * 3600 * 1000, upgrade.getIntervalMillis());
        // the Wi-Fi scan, due at once; it has ScanController start a scan
        assertEquals(0L, scheduler.getPendingJob(220112).getMinLatencyMillis());
    }

    @Test
    public void defaultJobDropsThePendingOneShotAndKeepsAPendingPeriodicJob() {
        // This id is the pending job that scheduleDefaultJob is expected to remove.
        PeriodicJobService.scheduleJob(context, 211220);
        assertNotNull(scheduler.getPendingJob(211220));
        PeriodicJobService.scheduleJob(context, 20070303);
        // Kept so that the pending job can be compared by identity after the default job runs.
        JobInfo first = scheduler.getPendingJob(20070303);

        PeriodicJobService.scheduleDefaultJob(context);

        assertNull(scheduler.getPendingJob(211220));
        // not replaced: the same JobInfo stays pending
        assertTrue(first == scheduler.getPendingJob(20070303));
    }

    @Test
    public void wifiScanJobCarriesTheProgressOnlyWhenGiven() {
        // A 5000 ms delay becomes both the minimum latency and the maximum execution delay, so the
        // scan is due at exactly that point. Progress 40 travels in the transient extras under
        // engine_progress.
        PeriodicJobService.scheduleWiFiScan(context, 220112, 5000L, 40);
        JobInfo scan = scheduler.getPendingJob(220112);
        assertEquals(5000L, scan.getMinLatencyMillis());
        assertEquals(5000L, scan.getMaxExecutionDelayMillis());
        assertEquals(40, scan.getTransientExtras().getInt("engine_progress"));

        // Progress -1 leaves the extras empty, so no engine_progress key is sent.
        PeriodicJobService.scheduleWiFiScan(context, 220112, 5000L, -1);
        assertTrue(scheduler.getPendingJob(220112).getTransientExtras().isEmpty());

        // other ids are ignored
        PeriodicJobService.scheduleWiFiScan(context, 123, 5000L, 1);
        assertNull(scheduler.getPendingJob(123));
    }
}
