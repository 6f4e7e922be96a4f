/*
 * Holds one shared, mutable map of info-user fields, which callers fill through putInfoUserData. A
 * map must first be installed with setPeriodicInfoUserData, because the field starts null and
 * putting into it would throw NullPointerException. When the scheduled flag is set, makeUpInfoUser
 * hands back that same map with the device code name written into it; with the flag off it returns
 * null. clearPeriodicInfoUser empties the map between rounds but carries over the keys listed as
 * clear exceptions.
 */
package com.callalin.platform.stat.analytics.feature.infouser;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class that makeup InfoUser Data!
 * later use in Info_User Log Class
 *
 * @see NPAInfoUserLog
 */
public class NPAInfoUser {
    //#singleton
    private static NPAInfoUser instance = null;

    /**
     * Keys whose values survive clearPeriodicInfoUser; every other key is dropped.
     */
    private String[] listOfClearExceptions = new String[] {"toyserviceid"};

    //infouser scheduled task flag
    private boolean scheduledInfoUserFlag = false;

    private Map<String, Object> periodicInfoUserData;
    /**
     * Scratch space for clearPeriodicInfoUser; it is emptied at the start of each call.
     */
    private Map<String, Object> exceptionValues = new HashMap<>();

    private NPAInfoUser() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static NPAInfoUser getInstance() {
        if (instance == null) {
            instance = new NPAInfoUser();
        }
        return instance;
    }

    public Map<String, Object> makeUpInfoUser() {
        if (isScheduledInfoUserFlag() == false) {
            return null;
        }

        // No copy is made here: the returned map is the stored field itself, so the device code
        // name added next also lands in the stored data.
        Map<String, Object> clonedInfoUserData = getPeriodicInfoUserData();

        return addDefaultInfoUserData(clonedInfoUserData);
    }

    /**
     * Add default info_user data (device code name)
     *
     * @param inputData InfoUser Data
     * @return the same InfoUser Data map
     */
    public Map<String, Object> addDefaultInfoUserData(Map<String, Object> inputData) {
        // An empty map is returned unchanged, so the device code name alone never turns empty data
        // into a non-empty record.
        if (inputData == null || inputData.isEmpty()) {
            return inputData;
        }

        //기기명 업데이트
        inputData.put("devicecodename", NPALogInfo.getInstance().getDeviceCodeName());

        return inputData;
    }

    public void putInfoUserData(String key, Object value) {
        periodicInfoUserData.put(key, value);
    }

    public void clearPeriodicInfoUser() {
        if (periodicInfoUserData == null) {
            return;
        }
        // save to exception value.
        exceptionValues.clear();
        // exceptionValues was just cleared, so values saved on an earlier call cannot come back.
        Set<String> keys = periodicInfoUserData.keySet();
        Object tempvalue;

        // set exception value.
        for(String key : listOfClearExceptions) {
            // Example: {toyserviceid: 7, age: 30} becomes {toyserviceid: 7}. A key that is present
            // with a null value is kept as null.
            if (keys.contains(key)) {
                tempvalue = periodicInfoUserData.get(key);
                exceptionValues.put(key, tempvalue);
            }
        }

        //clear infouser
        periodicInfoUserData.clear();
        //re-init infouser container to put exception field and value.
        periodicInfoUserData.putAll(exceptionValues);
        NPALogger.i("Clear Info User Data!");
    }

    /**
     * True both when no map has been installed and when the map has no entries.
     */
    public boolean isEmptyInfoUserData() {
        if (periodicInfoUserData == null || periodicInfoUserData.isEmpty()) {
            return true;
        }
        return false;
    }

    public Map<String, Object> getPeriodicInfoUserData() {
        return periodicInfoUserData;
    }

    public boolean isScheduledInfoUserFlag() {
        return scheduledInfoUserFlag;
    }

    public void setPeriodicInfoUserData(Map<String, Object> periodicInfoUserData) {
        this.periodicInfoUserData = periodicInfoUserData;
    }

    public void setScheduledInfoUserFlag(boolean scheduledInfoUserFlag) {
        this.scheduledInfoUserFlag = scheduledInfoUserFlag;
    }
}
