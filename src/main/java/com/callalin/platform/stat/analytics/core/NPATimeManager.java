package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

public enum NPATimeManager {
    INSTANCE;

    public static NPATimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 86,400,000 ms, which is 24 hours.
     */
    public static final long CONFIG_PERIOD_MS = 24 * 60 * 60 * 1000L;
    public static final long TIME_SYNC_RECALL_PERIOD_MS = 60 * 60 * 1000L;

    public static final long INFO_USER_START_MS = 5 * 1000L;
    public static final long INFO_USER_PERIOD_MS = 5 * 60 * 1000L;
    public static final long SUMMARY_PERIOD_MS = 3 * 60 * 1000;
    public static final long SYSTEM_SNAPSHOT_PERIOD_MS = 10 * 60 * 1000;
    public static final long USER_EVENT_PERIOD_MS = 10 * 1000;

    public static final long SENSOR_COLLECTION_PERIOD_MS = 5 * 60 * 1000;
    public static final long SENSOR_EVENT_PERIOD_MS = 5 * 60 * 1000;


    /**
     * Wall-clock time at boot, captured once when the class loads. Example: currentTimeMillis
     * 1,000,000 with elapsedRealtime 400,000 gives 600,000.
     */
    private static long bootTimestamp;                                                                   //기기 부팅 시점의 Timestamp, elapsedRealtime을 더해 현재 Timestamp를 계산할때 필요한 값

    static {
        loadBootTime();
        loadBootUpTime();
    }

    private static long bootUpTimestamp;                                                                     //첫 실행시의 elapsedRealtime, 첫 실행 이후로 지나온 시간을 계산하기 위해 필요한 값

    private long timeDiff;                                                                               //현재 시점의 true time을 알기 위한 보정값
    private long backgroundStayTime;
    private long foregroundEnterUpTime;                                                                        //Activity가 foreground 상태로 들어왔을때 기록
    private long foregroundLeaveUpTime;                                                                        //Activity가 background 상태로 나갔을때 기록
    private boolean timeSync;

    private static void loadBootTime() {
        bootTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    private static void loadBootUpTime() {
        bootUpTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds since this class was loaded, not since the device booted. It is monotonic
     * because elapsedRealtime keeps counting through sleep.
     */
    public long getCurrentUpTimestamp() {
        return SystemClock.elapsedRealtime() - bootUpTimestamp;
    }                    //현재 elapsedRealtime에서 bootUpTimestamp를 빼 첫 실행 이후로 지나온 시간을 계산한다.
    /**
     * Derives the current time from the boot base, so it ignores any change to the wall clock
     * after class load.
     */
    public long getCurrentTimestamp() {
        return bootTimestamp + SystemClock.elapsedRealtime();
    }                                 //bootTimestamp에 elapsedRealtime을 더해 현재 Timestamp를 계산한다.
    /**
     * Adds the stored server correction. Example: timestamp 600,000 plus timeDiff 2,000 gives
     * 602,000. With no sync, timeDiff stays 0.
     */
    public long getFixedCurrentTime(){
        return getCurrentTimestamp()+getTimeDiff();
    }

    /**
     * Only recomputed once a leave time has been recorded. It stays correct only if the enter time
     * is set after the leave time, otherwise the result is negative. With no leave recorded, the
     * last stored value is returned.
     */
    public long getBackgroundStayTime() {
        if (foregroundLeaveUpTime != 0) {
            backgroundStayTime = foregroundEnterUpTime - foregroundLeaveUpTime;
        }
        return backgroundStayTime;
    }                     //foreground 진입 시각과 이탈 시각의 차이로 backgroundStayTime을 계산

    public long getForegroundEnterUpTime() {
        return foregroundEnterUpTime;
    }                  //Activity가 foreground 상태로 들어왔을때 기록

    public long getForegroundLeaveUpTime() {
        return foregroundLeaveUpTime;
    }                  //Activity가 background 상태로 나갔을때 기록

    public long getTimeDiff() {
        return timeDiff;
    }                                 //기록한 time diff를 계산에 쓰는 등의 사유로 사용하는 메소드

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setBackgroundStayTime(long backgroundStayTime) {
        this.backgroundStayTime = backgroundStayTime;
    }                 //기록용 메소드

    public void setForegroundEnterUpTime(long foregroundEnterUpTime) {
        this.foregroundEnterUpTime = foregroundEnterUpTime;
    }              //기록용 메소드

    public void setForegroundLeaveUpTime(long foregroundLeaveUpTime) {
        this.foregroundLeaveUpTime = foregroundLeaveUpTime;
    }              //기록용 메소드

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }                         //기록용 메소드

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }                     //sync가 되었는지를 기록용 메소드
}
