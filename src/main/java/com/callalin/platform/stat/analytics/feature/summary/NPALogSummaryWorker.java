/*
 * Runnable that stamps its start time on each run and builds a summary log. The log is enqueued on
 * the message handler thread only when its body was created. Exceptions are caught and logged
 * rather than passed to the caller. The period and unit fields are held for whoever schedules it.
 */
package com.callalin.platform.stat.analytics.feature.summary;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPASummaryLog;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPALogSummaryWorker implements Runnable {
  // sdk 데이터 summary 전송 주기 시간
  private long summaryPeriod = 180000; // 3 minute
  /**
   * The period and unit are read as a pair, so switching only the unit to SECONDS turns 180000
   * into 50 hours.
   */
  private TimeUnit summaryTimeType = TimeUnit.MILLISECONDS;

  /**
   * Static, so it is shared by all instances; the value is SystemClock.elapsedRealtime
   * milliseconds since boot.
   */
  public static long executeTickTime = 0;

  /**
   * Reports true only when the repository returned a non-null summary time.
   */
  public static boolean initalizeSummaryBeginTime() {
    return NPALogRepositoryImpl.getInstance().fetchAndUpdateSummaryTime() != null;
  }

  @Override
  public void run() {
    executeTickTime = SystemClock.elapsedRealtime();

    try {
      NPASummaryLog log = new NPASummaryLog();

      // A false result skips enqueueing, so nothing is sent for this run.
      if (!log.createLogBody()) {
        return;
      }
      NPAMsgHandlerThread.getInstance().enqueueInnerLog(log);
      NPALogger.d("SummaryLog is Running and Enqueueing! " + "Current Thread : " + Thread.currentThread().getName());

    } catch (Exception e) {
      NPALogger.e("NxLogSummaryWorker(), Error : " + e.getMessage());
    }
  }

  public long getSummaryPeriod() {
    return summaryPeriod;
  }

  public TimeUnit getSummaryTimeType() {
    return summaryTimeType;
  }


  public void setSummaryPeriod(long summaryPeriod) {
    this.summaryPeriod = summaryPeriod;
  }

  public void setSummaryTimeType(TimeUnit summaryTimeType) {
    this.summaryTimeType = summaryTimeType;
  }

}
