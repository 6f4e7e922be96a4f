/*
 * Returned by fetchAndUpdateSummaryTime: the begin time stored before the call, which is 0 on the
 * first call, and the current time that replaced it.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

public class NPASummaryTimeModel {
    private long summaryBeginTime;
    private long summaryCurrentTime;

    public NPASummaryTimeModel( long summaryBeginTime, long summaryCurrentTime ) {
        this.summaryBeginTime = summaryBeginTime;
        this.summaryCurrentTime = summaryCurrentTime;
    }

    public long getSummaryBeginTime() {
        return summaryBeginTime;
    }

    public long getSummaryCurrentTime() {
        return summaryCurrentTime;
    }

    public void setSummaryBeginTime( long summaryBeginTime ) {
        this.summaryBeginTime = summaryBeginTime;
    }

    public void setSummaryCurrentTime( long summaryCurrentTime ) {
        this.summaryCurrentTime = summaryCurrentTime;
    }
}
