/*
 * Runnable that builds one info-user log per run and queues it on the message handler thread. It
 * skips the run when the shared info-user map is null or empty. It also holds the start delay,
 * period and time unit for whatever schedules it: by default the first run comes after 5000 ms,
 * then every 300000 ms (five minutes).
 */
package com.callalin.platform.stat.analytics.feature.infouser;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPAInfoUserLogWorker implements Runnable {

    /**
     * Elapsed-realtime stamp of the latest run. It is set before the emptiness check, so skipped
     * runs also update it, and being static it is shared by every worker instance.
     */
    public static long executeTickTime;

    private long infoUserStart = 5000;
    private long infoUserPeriod = 300000;
    private TimeUnit infoUserTimeType = TimeUnit.MILLISECONDS;

    @Override
    public void run() {
        //last execute time update
        executeTickTime = SystemClock.elapsedRealtime();
        //check info user data
        if (NPAInfoUser.getInstance().isEmptyInfoUserData()) {
            NPALogger.d("Info User Data is empty. Unable to create Info_User Log.");
            return;
        }

        // Failures while building or queuing the log are logged and swallowed, so an exception
        // never escapes run.
        try {
            NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
            infoUserLog.createLogBody();
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(infoUserLog);
            NPALogger.d("NxInfoUserLogWorker is Running! current thread : " +  Thread.currentThread().getName());
        } catch(Exception e) {
            NPALogger.e("NxInfoUserWorker(), Error : "+ e.getMessage());
        }
    }


    public long getInfoUserPeriod() {
        return infoUserPeriod;
    }

    public long getInfoUserStart() {
        return infoUserStart;
    }

    public TimeUnit getInfoUserTimeType() {
        return infoUserTimeType;
    }

    public void setInfoUserPeriod(long infoUserPeriod) {
        this.infoUserPeriod = infoUserPeriod;
    }

    /**
     * Changing the unit does not rescale the stored numbers: switching to SECONDS makes the
     * default period 300000 seconds.
     */
    public void setInfoUserTimeType(TimeUnit infoUserTimeType) {
        this.infoUserTimeType = infoUserTimeType;
    }
}
