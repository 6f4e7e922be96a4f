/*
 * Builds the "NXLog_SystemSnapshotM" body from the current state of several shared singletons. It
 * includes caller-supplied extras, the display orientation and resolutions, the activity
 * visibility string, device and app details from NPASystemInfo, and the country name. Storage,
 * memory and network figures are added when fresh values were loaded. It always returns true.
 */
package com.callalin.platform.stat.analytics.log;

import android.content.Context;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPASystemSnapshotLog extends NPALog {
    private Object extras;

    public NPASystemSnapshotLog() {
        super(true, "NXLog_SystemSnapshotM", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSystemSnapshotLog");
        Context context = NPAContextManager.getInstance().getContext();

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The application context is handed to NPASystemInfo before the dynamic load, so the load
        // runs with the current context.
        systemInfo.setApplicationContext(context);

        // The returned flag decides below whether storage, memory and network fields are included.
        boolean isRenewDynamicInfo = systemInfo.loadDynamicSystemInfo();

        Map<String, Object> logBody = new HashMap<>();

        // Extras are optional: a non-empty String is parsed into a collection, an empty String is
        // stored unchanged, and any other object is stored as given.
        if (extras != null) {
            Object convertedValue;
            if (extras instanceof String) {
                String stringValue = (String) extras;
                if (!stringValue.isEmpty()) {
                    convertedValue = NPAConvertUtil.parseToMultiCollection(stringValue);
                    NPALogger.i("Parsed Data : " + convertedValue);
                } else {
                    convertedValue = stringValue;
                }
            } else {
                convertedValue = extras;
            }
            logBody.put("extras", convertedValue);
        }

        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();
        String deviceOrientation = displayEventInfo.getOrientation();
        String deviceWindowResolution = displayEventInfo.getDeviceWindowResolution();
        String adjustWindowResolution = displayEventInfo.getAdjustWindowResolution();
        logBody.put("deviceorientation", deviceOrientation);
        logBody.put("deviceresolution", deviceWindowResolution);
        logBody.put("appresolution", adjustWindowResolution);

        String activityVisibleString = NPAStateManager.getInstance().getActivityVisibleString();
        logBody.put("appstate", activityVisibleString);

        logBody.put("os_name", systemInfo.getOsName());
        logBody.put("os_platform", systemInfo.getOsPlatform());
        logBody.put("device_name", systemInfo.getDeviceName());
        logBody.put("devicecodename", systemInfo.getDeviceCodeName());
        logBody.put("app_version", systemInfo.getVersionName());
        logBody.put("app_version_code", systemInfo.getVersionCode());
        logBody.put("app_locale", systemInfo.getAppLocale());
        logBody.put("country_name", NPALogInfo.getInstance().getCountryName());

        // These seven values are sent only when the dynamic load reported true, so the body may
        // lack these keys.
        if (isRenewDynamicInfo) {
            logBody.put("total_storage", systemInfo.getTotalStorage());
            logBody.put("free_storage", systemInfo.getFreeStorage());
            logBody.put("usage_storage", systemInfo.getUsageStorage());
            logBody.put("total_memory", systemInfo.getTotalMem());
            logBody.put("free_memory", systemInfo.getFreeMem());
            logBody.put("usage_memory", systemInfo.getUsageMem());
            logBody.put("network_type", systemInfo.getNetworkType());
        }

        super.setLogBody(logBody);
        return true;
    }

    public Object getExtras() {
        return extras;
    }

    /**
     * Must be set before createLogBody for the extras to be included.
     */
    public void setExtras(Object extras) {
        this.extras = extras;
    }
}
