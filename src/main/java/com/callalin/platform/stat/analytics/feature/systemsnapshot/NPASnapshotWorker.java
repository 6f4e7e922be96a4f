/*
 * Runnable that stamps its start time on each run, builds a system snapshot log and enqueues it on
 * the message handler thread only when the body was created. Errors are caught and logged.
 */
package com.callalin.platform.stat.analytics.feature.systemsnapshot;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASnapshotWorker implements Runnable {
  // 스냅샷 생성 주기
  private long snapshotPeriod = 600000;
  /**
   * With the default MILLISECONDS unit, the 600000 period is 10 minutes. Changing only the unit to
   * SECONDS would make it 600000 seconds.
   */
  private TimeUnit snapshotTimeType = TimeUnit.MILLISECONDS;

  /**
   * Static and shared by all instances; it holds the elapsedRealtime milliseconds of the latest
   * run.
   */
  public static long executeTickTime = 0;

  @Override
  public void run() {
    executeTickTime = SystemClock.elapsedRealtime();

    try {
      NPASystemSnapshotLog log = new NPASystemSnapshotLog();

      // When the body cannot be created, the run ends without enqueueing.
      if (!log.createLogBody()) {
        return;
      }
      NPAMsgHandlerThread.getInstance().enqueueInnerLog(log);

      NPALogger.d("NxSnapshotWorker is Running and Enqueueing! " + "Current Thread : " + Thread.currentThread().getName());
    } catch (Exception e) {
      NPALogger.e("NxSnapshotWorker(), Error : " + e.getMessage());
    }

  }

  public long getSnapshotPeriod() {
    return snapshotPeriod;
  }

  public TimeUnit getSnapshotTimeType() {
    return snapshotTimeType;
  }


  public void setSnapshotPeriod(long snapshotPeriod) {
    this.snapshotPeriod = snapshotPeriod;
  }

  public void setSnapshotTimeType(TimeUnit snapshotTimeType) {
    this.snapshotTimeType = snapshotTimeType;
  }
}
