/*
 * Records the SDK's startup configuration: the module version string, app name and version, and OS
 * name. It also records each feature singleton's on/off flag as 1 or 0, the toy version and log
 * server when present, the install country saved in shared preferences, and the geo-IP sync text.
 * customConfig is only held and returned; createLogBody does not add it to the body.
 */
package com.callalin.platform.stat.analytics.log;

import android.content.Context;
import android.os.Build;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;

import java.util.HashMap;
import java.util.Map;

public class NPAInitializeLog extends NPALog {

    public static final String KEY_MODULE_VERSION = "moduleVersion";
    public static final String KEY_TOY_VERSION = "toyVersion";
    public static final String KEY_LOG_SERVER = "logServer";
    public static final String KEY_SNAPSHOT_STATUS = "snapshot_status";
    public static final String KEY_TOUCH_EVENT_STATUS = "touchevent_status";
    public static final String KEY_DEVICE_SENSOR_STATUS = "devicesensor_status";
    public static final String KEY_INTERNAL_STAGE_STATUS = "internalstage_status";
    public static final String KEY_UNCAUGHT_EXCEPTION_STATUS = "uncaughtexception_status";
    public static final String KEY_OFFLINE_MODE_STATUS = "offlinemode_status";
    public static final String KEY_INSTALL_COUNTRY_NAME = "installcountryname";
    public static final String KEY_GEO_IP_SYNC = "geoipsync";

    private Map<String, Object> customConfig;
    private String geoIpSyncInfo;

    public NPAInitializeLog() {
        super(true, "initialize", 2);
    }

    @Override
    public boolean createLogBody() {

        // The context comes from NPAContextManager and goes to the static NPASystemInfo helpers
        // and the preference lookup. These do not depend on NPASystemInfo.initialize having run.
        Context context = NPAContextManager.getInstance().getContext();

        Map<String, Object> logBody = new HashMap<>();
        logBody.put(KEY_MODULE_VERSION, "3.2.9.0");
        logBody.put("app_name", NPASystemInfo.getApplicationName(context));
        logBody.put("app_version", NPASystemInfo.getAppVersionName(context));
        // The OS name is built directly from Build rather than from NPASystemInfo's cache, so it
        // is present even if loadDeviceInfo never ran.
        logBody.put("os_name", "Android " + Build.VERSION.RELEASE);
        // Flags are stored as the integers 1 and 0 rather than booleans.
        logBody.put(KEY_SNAPSHOT_STATUS, NPASystemInfo.getInstance().isSystemSnapshotOn() ? 1 : 0);
        logBody.put(KEY_TOUCH_EVENT_STATUS, NPADisplayEventInfo.getInstance().isTouchEventOn() ? 1 : 0);
        logBody.put(KEY_DEVICE_SENSOR_STATUS, NPASensorInfo.getInstance().isSensorCollectionOn() ? 1 : 0);
        logBody.put(KEY_INTERNAL_STAGE_STATUS, NPAInternalStage.getInstance().isInternalStageOn() ? 1 : 0);
        logBody.put(KEY_UNCAUGHT_EXCEPTION_STATUS, NPAExceptionManager.getInstance().isUncaughtExceptionOn() ? 1 : 0);
        logBody.put(KEY_OFFLINE_MODE_STATUS, NPAOfflineInfo.getInstance().isOfflineModeOn() ? 1 : 0);

        // The toy version and log server keys are left out entirely when their values are null.
        if(NPALogInfo.getInstance().getToyVersion() != null) {
            logBody.put(KEY_TOY_VERSION, NPALogInfo.getInstance().getToyVersion());
        }

        if(NPALogInfo.getInstance().getLogServer() != null) {
            logBody.put(KEY_LOG_SERVER, NPALogInfo.getInstance().getLogServer());
        }

        // Stores null when no install country was saved, because the preference lookup's default
        // is null.
        logBody.put(KEY_INSTALL_COUNTRY_NAME, getInstallCountryName(context));
        logBody.put(KEY_GEO_IP_SYNC, getGeoIpSyncInfo());

        super.setLogBody(logBody);

        return true;
    }

    private String getInstallCountryName(Context context) {
        return new NPASharedPreference().getDataInNPAPreference(context, KEY_INSTALL_COUNTRY_NAME, null);
    }

    /**
     * Normalizes the stored field in place and returns it. Null or empty becomes "", and each
     * double quote becomes a single quote, so {"a":1} becomes {'a':1}. Calling it again gives the
     * same result.
     */
    public String getGeoIpSyncInfo() {
        if (geoIpSyncInfo == null || geoIpSyncInfo.isEmpty()) {
            geoIpSyncInfo = "";
        } else {
            geoIpSyncInfo = geoIpSyncInfo.replaceAll("\"", "'");
        }

        return geoIpSyncInfo;
    }

    public Map<String, Object> getCustomConfig() {
        return customConfig;
    }

    public void setCustomConfig(Map<String, Object> customConfig) {
        this.customConfig = customConfig;
    }

    public void setGeoIpSyncInfo(String geoIpSyncInfo) {
        this.geoIpSyncInfo = geoIpSyncInfo;
    }
}
