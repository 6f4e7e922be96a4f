/*
 * Builds a system snapshot log on each run and enqueues it on the message handler thread. The
 * period and its time unit are exposed for whatever schedules this runnable. A static field
 * records when the latest run started.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.log.NPASystemSnapshotLog;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPASnapshotWorker implements Runnable {

    // 10 min
    private long snapshotPeriod = 600000;

    // milli sec
    private TimeUnit snapshotTimeType = TimeUnit.MILLISECONDS;

    /**
     * Static and shared by every instance; it holds SystemClock.elapsedRealtime() from the most
     * recent run.
     */
    public static long executeTickTime = 0L;

    public long getSnapshotPeriod() {
        return snapshotPeriod;
    }

    public TimeUnit getSnapshotTimeType() {
        return snapshotTimeType;
    }

    @Override
    public void run() {
        // Set before the try block, so the tick moves even when no log is enqueued or an exception
        // is caught.
        executeTickTime = SystemClock.elapsedRealtime();
        try {
            NPASystemSnapshotLog systemSnapshotLog = new NPASystemSnapshotLog();
            // A false result from body creation ends the run without enqueuing anything.
            if(!systemSnapshotLog.createLogBody())
                return;

            NPAMsgHandlerThread.getInstance().enqueueInnerLog(systemSnapshotLog);

            NPALogger.d("NxSnapshotWorker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        } catch (Exception e) {
            NPALogger.e("NxSnapshotWorker(), Error : " + e.getMessage());
        }
    }

    public void setSnapshotPeriod(long snapshotPeriod) {
        this.snapshotPeriod = snapshotPeriod;
    }

    public void setSnapshotTimeType(TimeUnit snapshotTimeType) {
        this.snapshotTimeType = snapshotTimeType;
    }
}
