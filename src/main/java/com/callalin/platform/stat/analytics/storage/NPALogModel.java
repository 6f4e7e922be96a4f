/*
 * Mutable holder for one stored log entry joined with the common info of its key: row id, type,
 * flag, the name of the file holding the log body, sync flag, timestamp and country.
 * NPALogRepositoryImpl.getLogModels reads the file named by logFileName, adds the sync flag,
 * timestamp and country to the resulting map, and stores that map as logContents.
 */
package com.callalin.platform.stat.analytics.storage;

import java.util.Map;

public class NPALogModel {
    private long logId;
    private String logType;
    private int nxlogFlag;
    private String logFileName;
    private boolean timeSync;
    private long currentTime;
    private String countryName;
    /**
     * Null until getLogModels loads the file, and left null when that read returns null.
     */
    private Map<String, Object> logContents;

    /**
     * Fields take the given references as they are; the contents map is shared with the caller,
     * not copied.
     */
    public NPALogModel(long id, String type, int flag, String fileName, boolean time, long actualTime,
                       String countryName, Map<String, Object> contents) {
        logId = id;
        logType = type;
        nxlogFlag = flag;
        logFileName = fileName;
        timeSync = time;
        currentTime = actualTime;
        this.countryName = countryName;
        logContents = contents;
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
