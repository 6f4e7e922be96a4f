/*
 * Holds the four fields of the time-sync answer; with getters only, each stays false or null
 * unless its private field is written from outside. The synced time is a plain string that readers
 * must parse themselves.
 */
package com.callalin.platform.stat.analytics.feature.config;

/**
 * The time-sync answer: whether NXLog is on, the log server, the server time
 * ("yyyy-MM-dd HH:mm:ss.SSS..." in UTC) and the client's IP address as the server saw it.
 */
public class NPATimeSyncVo {
    private boolean nxlogFlag;
    private String logServer;
    private String syncedTime;
    private String ipAddress;

    public boolean isNxlogFlag() {
        return nxlogFlag;
    }

    public String getLogServer() {
        return logServer;
    }

    public String getSyncedTime() {
        return syncedTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
