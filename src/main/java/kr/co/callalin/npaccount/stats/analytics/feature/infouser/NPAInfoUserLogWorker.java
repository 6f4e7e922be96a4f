/*
 * Runnable that, on each run, records when it ran and, if the shared info-user data holds
 * anything, builds an NPAInfoUserLog body and enqueues it on the message handler thread. The start
 * delay, period and time unit are exposed through getters for whatever schedules it; the class
 * does not schedule itself.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.infouser;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInfoUserLog;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

// 카운팅 : info user log 주기 설정(milli second), 기본은 300 초
public class NPAInfoUserLogWorker implements Runnable {

    private long infoUserStart = 5000;
    /**
     * Both values are counted in infoUserTimeType: in milliseconds, 5000 and 300000 mean 5 s and
     * 300 s. Switching the unit to SECONDS without changing them would make the period 300000 s.
     */
    private long infoUserPeriod = 300000;

    private TimeUnit infoUserTimeType = TimeUnit.MILLISECONDS;

    public static long executeTickTime = 0;

    public long getInfoUserPeriod() {
        return this.infoUserPeriod;
    }

    public long getInfoUserStart() {
        return this.infoUserStart;
    }

    public TimeUnit getInfoUserTimeType() {
        return this.infoUserTimeType;
    }                 //timeUime type


    @Override
    public void run() {
        // Set before the empty check, so it records every run, including runs that produce no log.
        executeTickTime = SystemClock.elapsedRealtime();
        if (NPAInfoUser.getInstance().isEmptyInfoUserData()) {
            NPALogger.d("Info User Data is empty. Unable to create Info_User Log.");
            return;
        }

        try {
            NPAInfoUserLog pingLog = new NPAInfoUserLog();

            pingLog.createLogBody();
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(pingLog);

            NPALogger.d("NxInfoUserLogWorker is Running! current thread : " + Thread.currentThread().getName());

        } catch (Exception e) {
            NPALogger.e("NxInfoUserWorker(), Error : " + e.getMessage());
        }
    }

    //period 설정
    public void setInfoUserPeriod(long period) {
        this.infoUserPeriod = period;
    }

    //timeUime type 설정
    public void setInfoUserTimeType(TimeUnit timeType) {
        this.infoUserTimeType = timeType;
    }
}
