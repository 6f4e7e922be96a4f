/*
 * Runs on a scheduler and builds one sensor log per tick, handing it to the message-handler
 * thread's inner log queue when a body was created. The stored period and time unit default to
 * five minutes in milliseconds.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.sensorevent;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.log.NPASensorLog;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * SensorLog 를 전송하기 위해 외부에서 Scheduled Thread 로 실행할 Runnable
 */
public class NPASensorLogWorker implements Runnable {

    /**
     * Shared by all instances; set at the start of every run, even when no log is enqueued, from
     * elapsedRealtime, which counts from boot and includes deep sleep.
     */
    public static long executeTickTime;

    private long sensorPeriod = 300000L;
    private TimeUnit sensorTimeType = TimeUnit.MILLISECONDS;

    public long getSensorPeriod() {
        return this.sensorPeriod;
    }

    public TimeUnit getSensorTimeType() {
        return this.sensorTimeType;
    }

    public void run() {
        executeTickTime = SystemClock.elapsedRealtime();
        NPALogger.d("SensorLog Worker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        // Errors are logged and not rethrown; under a ScheduledExecutorService, an exception
        // leaving run would stop later runs.
        try {
            NPASensorLog sensorLog = new NPASensorLog();
            boolean result = sensorLog.createLogBody();
            // A false result skips the enqueue, so that tick sends nothing.
            if (!result) {
                NPALogger.w("Sensor event log body is not created.");
                return;
            }
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(sensorLog);
        } catch (Exception e) {
            NPALogger.e("NxSensorLogWorker(), Error : " + e.getMessage());
        }
    }

    public void setSensorPeriod(long period) {
        this.sensorPeriod = period;
    }

    public void setSensorTimeType(TimeUnit timeType) {
        this.sensorTimeType = timeType;
    }
}
