/*
 * Holds one shared map of periodic info-user fields and a flag that decides whether an info-user
 * payload is built. Callers supply the map with setPeriodicInfoUserData and add entries with
 * putInfoUserData. makeUpInfoUser writes the device code name into that same map and returns it.
 * clearPeriodicInfoUser then empties the map except for the keys listed as clear exceptions.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.infouser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAInfoUser {
    private boolean scheduledInfoUserFlag;               // info user 전송 여부
    private Map<String, Object> periodicInfoUserData;    // info user에서 전송되어야 하는 데이터 컨테이너

    private static NPAInfoUser instance = null;

    private NPAInfoUser() {
    }

    public static NPAInfoUser getInstance() {
        if (instance == null)
            instance = new NPAInfoUser();

        return instance;
    }

    // Info user에서 공통으로 추가되어야 하는 데이터를 추가한다.
    public Map<String, Object> addDefaultInfoUserData(Map<String, Object> userData) {
        // A null map is returned as null; otherwise the key is written into the caller's own map,
        // so the returned object is the same instance.
        if (userData != null) {
            userData.put("devicecodename", NPALogInfo.getInstance().getDeviceCodeName());
        }
        return userData;
    }

    // info user에서 clear 되지 않고 계속 사용되어야 하는 데이터 리스트
    private String[] listOfClearExceptions = new String[]{
            "toyserviceid",
    };
    /**
     * Scratch map reused on each clear to carry the kept entries while the main map is emptied.
     */
    private Map<String, Object> exceptionValues = new HashMap<String, Object>();
    // info user 데이터 컨테이너에서 지정된 데이터만 추가하고, 나머지는 정리한다.
    public void clearPeriodicInfoUser() {
        if(periodicInfoUserData == null) {
            return;
        }

        // Emptied first so that values kept by an earlier clear are not put back when their key is
        // no longer present.
        exceptionValues.clear();
        Set<String> dataSet = periodicInfoUserData.keySet();

        for(String key : listOfClearExceptions) {
            if(dataSet.contains(key)) {
                Object value = periodicInfoUserData.get(key);
                exceptionValues.put(key, value);
            }
        }

        // The kept values were copied out first because keySet is a live view that empties with
        // the map. For example, {toyserviceid=a, devicecodename=b, x=1} ends as {toyserviceid=a}.
        periodicInfoUserData.clear();
        periodicInfoUserData.putAll(exceptionValues);

        NPALogger.i("Clear Info User Data!");
    }


    public Map<String, Object> getPeriodicInfoUserData() {
        return periodicInfoUserData;
    }


    public boolean isEmptyInfoUserData() {
        return
                periodicInfoUserData == null
                        ||
                        periodicInfoUserData.isEmpty()
        ;
    }

    public boolean isScheduledInfoUserFlag() {
        return scheduledInfoUserFlag;
    }

    public Map<String, Object> makeUpInfoUser() {
        // When the flag is off the result is null, so callers must handle a missing payload.
        if (!isScheduledInfoUserFlag()) {
            return null;
        }
        return addDefaultInfoUserData(getPeriodicInfoUserData());
    }

    public void putInfoUserData(String key, Object value) {
        periodicInfoUserData.put(key, value);
    }

    public void setPeriodicInfoUserData(Map<String, Object> periodicInfoUserData) {
        this.periodicInfoUserData = periodicInfoUserData;
    }

    public void setScheduledInfoUserFlag(boolean scheduledInfoUserFlag) {
        this.scheduledInfoUserFlag = scheduledInfoUserFlag;
    }
}
