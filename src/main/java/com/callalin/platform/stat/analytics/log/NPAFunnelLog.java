/*
 * Builds a funnel-stage body from the stage name, an optional info map and app and device fields.
 * Those fields are read at createLogBody time from the NPASystemInfo singleton, plus a country
 * from NPALogInfo. If NPASystemInfo has not been initialized, those entries are null, and the
 * version code is 0.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAFunnelLog extends NPALog {

    private Map<String, Object> funnelInfo;
    private String funnelName;

    public NPAFunnelLog(int vLevel) {
        super(true, "Mobile_Funnel", vLevel);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxFunnelLog");
        Map<String, Object> logBody = new HashMap<>();
        logBody.put("funnelstagename", funnelName);

        // The funnelinfo key is omitted entirely when no map was set.
        if (funnelInfo != null) {
            logBody.put("funnelinfo", funnelInfo);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();

        logBody.put("app_version", systemInfo.getVersionName());
        logBody.put("app_version_code", systemInfo.getVersionCode());
        logBody.put("app_locale", systemInfo.getAppLocale());
        // The country comes from NPALogInfo, not from NPASystemInfo's own countryName.
        logBody.put("country_name", NPALogInfo.getInstance().getCountryName());
        logBody.put("os_name", systemInfo.getOsName());
        logBody.put("os_platform", systemInfo.getOsPlatform());
        logBody.put("device_name", systemInfo.getDeviceName());

        super.setLogBody(logBody);

        return true;
    }

    public void setFunnelInfo(Map<String, Object> funnelInfo) {
        if (funnelInfo != null) {
            // The map is copied, so later changes by the caller do not alter the body. A null
            // argument keeps the previous map.
            this.funnelInfo = new HashMap<>(funnelInfo);
        }
    }

    public void setFunnelName(String funnelName) {
        this.funnelName = funnelName;
    }
}
