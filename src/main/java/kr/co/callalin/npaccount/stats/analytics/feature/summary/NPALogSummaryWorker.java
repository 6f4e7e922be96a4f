/*
 * Builds a summary log on each run and hands it to the message handler thread. The period, which
 * defaults to three minutes, and its time unit are exposed through getters and setters for
 * whatever schedules this runnable. A static field records when the latest run started.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.summary;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.log.NPASummaryLog;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPALogSummaryWorker implements Runnable {

    /**
     * 180000 in summaryTimeType units; with the default MILLISECONDS this is 3 minutes.
     */
    private long summaryPeriod = 180000;

    private TimeUnit summaryTimeType = TimeUnit.MILLISECONDS;

    /**
     * Static, so every instance shares it. It holds SystemClock.elapsedRealtime(), which counts
     * from boot and is not affected by wall-clock changes.
     */
    public static long executeTickTime = 0L;

    /**
     * Returns true when the repository returns a non-null summary time.
     */
    public static boolean initalizeSummaryBeginTime() {
        return NPALogRepositoryImpl.getInstance().fetchAndUpdateSummaryTime() != null;
    }

    public long getSummaryPeriod() {
        return summaryPeriod;
    }

    public TimeUnit getSummaryTimeType() {
        return summaryTimeType;
    }

    @Override
    public void run() {
        // Recorded before the try block, so a run that skips or fails still updates the tick.
        executeTickTime = SystemClock.elapsedRealtime();
        try {
            NPASummaryLog summaryLog = new NPASummaryLog();
            // No log is enqueued when body creation reports false.
            if(!summaryLog.createLogBody())
                return;
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(summaryLog);

            NPALogger.d("SummaryLog is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        } catch (Exception e) {
            NPALogger.e("NxLogSummaryWorker(), Error : " + e.getMessage());
        }
    }

    public void setSummaryPeriod(long summaryPeriod) {
        this.summaryPeriod = summaryPeriod;
    }

    public void setSummaryTimeType(TimeUnit summaryTimeType) {
        this.summaryTimeType = summaryTimeType;
    }
}
