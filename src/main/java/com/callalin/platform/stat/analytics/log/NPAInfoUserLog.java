/*
 * Builds the Info_User body entirely from the map assembled by the NPAInfoUser singleton. The key
 * and value fields held here are only stored and returned; createLogBody does not use them.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAInfoUserLog extends NPALog {

    private String infoUserKey;
    private Object infoUserValue;

    public NPAInfoUserLog() {
        super(true, "Info_User", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxInfoUserLog");

        NPAInfoUser infoUser = NPAInfoUser.getInstance();

        // Returns false without setting a body when the singleton holds no data or yields no map,
        // so callers must check the result.
        if (infoUser.isEmptyInfoUserData()) {
            NPALogger.d("Info User Body is empty. Unable to create Info_User Log.");
            return false;
        }

        Map<String, Object> infoMap = infoUser.makeUpInfoUser();

        if (infoMap == null) {
            return false;
        }

        // The map is copied, so the body does not share the singleton's map instance.
        Map<String, Object> logBody = new HashMap<>(infoMap);

        super.setLogBody(logBody);

        return true;
    }

    public String getInfoUserKey() {
        return infoUserKey;
    }

    public Object getInfoUserValue() {
        return infoUserValue;
    }

    // infoUserData 처리
    public void setInfoUserKey(String key) {
        this.infoUserKey = key;
    }

    public void setInfoUserValue(Object value) {
        this.infoUserValue = value;
    }
}
