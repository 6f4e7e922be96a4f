/*
 * Plain holder for one (log type, summary type) pair, the same two values stored in a summary_info
 * row.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

public class NPASummaryModel {
    private String logType;
    private int summaryType;

    public NPASummaryModel( String logType, int summaryType ) {
        this.logType = logType;
        this.summaryType = summaryType;
    }

    public String getLogType() {
        return logType;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setLogType( String logType ) {
        this.logType = logType;
    }

    public void setSummaryType( int summaryType ) {
        this.summaryType = summaryType;
    }
}
