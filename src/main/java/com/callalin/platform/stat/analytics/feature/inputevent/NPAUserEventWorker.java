/*
 * Moves buffered touch events into the log pipeline. Each run stamps executeTickTime, drains the
 * touch buffer into batches of up to TOUCH_EVENT_LIMIT_SIZE lines, and enqueues one
 * NPAUserEventLog per batch on NPAMsgHandlerThread. The period and time unit fields only hold a
 * schedule for a caller to read; run does not use them.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPAUserEventLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NPAUserEventWorker implements Runnable {

    private long userEventPeriod = 10000;
    private TimeUnit userEventTimeType = TimeUnit.MILLISECONDS;

    public static long executeTickTime;

    public static void enqueueUserEventLog() {
        int cnt = 0;
        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        // This call empties the buffer. For example, 45 buffered events come back as three batches
        // and produce three logs.
        List<List<String>> dividedEventSet = NPADisplayEventInfo.getInstance().getDividedTouchEventList();
        if(dividedEventSet == null) return;

        List<String> events = null;

        while(cnt < dividedEventSet.size()) {
            events = dividedEventSet.get(cnt);
            NPAUserEventLog userEventLog = new NPAUserEventLog();
            userEventLog.setEvents(events);
            // The body is built before enqueuing, so the queued log already carries its events.
            userEventLog.createLogBody();
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(userEventLog);
            cnt++;
            NPALogger.i("enqueueUserEventLog(), Touch event Log is inserted in Database. EventLog enqueue Count : "+cnt);
        }

        NPALogger.d("NxUserEventLog, Current Thread : "+Thread.currentThread().getName());
    }

    @Override
    public void run() {
        // Recorded before the work, so it marks each attempt even if enqueueing then throws.
        executeTickTime = SystemClock.elapsedRealtime();

        try {
            enqueueUserEventLog();
        } catch (Exception e) {
            NPALogger.e("NxUserEventWorker(), Error : " + e.getMessage());
        }
    }

    public long getUserEventPeriod() {
        return userEventPeriod;
    }

    public TimeUnit getUserEventTimeType() {
        return userEventTimeType;
    }

    public void setUserEventPeriod(long userEventPeriod) {
        this.userEventPeriod = userEventPeriod;
    }

    public void setUserEventTimeType(TimeUnit userEventTimeType) {
        this.userEventTimeType = userEventTimeType;
    }
}
