/*
 * Carries one stored log entry between the database and the repository: its row id, type, flag,
 * file name, time-sync state, timestamp and country. The log body is not held in the row itself:
 * getLogInfo(long, int) reads the file named by logFileName, maps timeSync, currentTime and
 * countryName into the resulting map, and sets it as logContents. Fields are plain mutable state,
 * with no checks on the values set.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

import java.util.Map;

public class NPALogModel {
    private long logId;
    private String logType;
    private int nxlogFlag;
    /**
     * Name of the file holding the log body; removeLogInfo collects these names to delete the
     * files.
     */
    private String logFileName;
    private boolean timeSync;
    /**
     * Timestamp that getLogInfo maps into the contents together with timeSync.
     */
    private long currentTime;
    private String countryName;

    /** 파일명, timeSync, currentTime은 데이터 매핑시에 사용 **/

    private Map<String, Object> logContents;

    public NPALogModel( long logId, String logType, int nxlogFlag, String logFileName,
                        boolean timeSync, long currentTime, String countryName,
                        Map<String, Object> logContents ) {
        this.logId = logId;
        this.logType = logType;
        this.nxlogFlag = nxlogFlag;
        this.logFileName = logFileName;
        this.timeSync = timeSync;
        this.currentTime = currentTime;
        this.countryName = countryName;
        this.logContents = logContents;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public Map<String, Object> getLogContents() {
        return logContents;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public long getLogId() {
        return logId;
    }

    public String getLogType() {
        return logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLogContents(Map<String, Object> logContents) {
        this.logContents = logContents;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setNxlogFlag(int nxlogFlag) {
        this.nxlogFlag = nxlogFlag;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

}
