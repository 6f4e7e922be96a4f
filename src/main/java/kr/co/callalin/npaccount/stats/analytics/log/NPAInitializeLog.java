/*
 * Builds the initialization log body: a fixed module version, app name and version, and OS
 * release. It adds the on/off state of four collection features, an optional toy version and log
 * server, the install country kept in shared preferences, and the geo-IP sync text. createLogBody
 * takes the Context from NPAContextManager and reads every other value from singletons at call
 * time. setGeoIpSyncInfo must run beforehand for its value to be sent. The custom config field is
 * held only for its accessors and never enters the body.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASharedPreference;

public class NPAInitializeLog extends NPALog
{
	/**
	 * KEY_INSTALL_COUNTRY_NAME names both the preference entry that getInstallCountryName reads
	 * and the body field it fills.
	 */
	public static final String KEY_SNAPSHOT_STATUS        = "snapshot_status";
	public static final String KEY_TOUCH_EVENT_STATUS     = "touchevent_status";
	public static final String KEY_DEVICE_SENSOR_STATUS   = "devicesensor_status";
	public static final String KEY_INTERNAL_STAGE_STATUS  = "internalstage_status";
	public static final String KEY_TOY_VERSION            = "toyVersion";
	public static final String KEY_LOG_SERVER             = "logServer";
	public static final String KEY_MODULE_VERSION         = "moduleVersion";
	public static final String KEY_GEO_IP_SYNC            = "geoipsync";
	public static final String KEY_INSTALL_COUNTRY_NAME   = "installcountryname";
	
	private Map<String, Object>	customConfig;
	private String              geoIpSyncInfo;
	
	public NPAInitializeLog() {
		super(true, "initialize", 2);
	}
	
	private String getInstallCountryName(Context context) {
		NPASharedPreference sharedPreference = new NPASharedPreference();
		// Passes null as the default, so a missing preference puts a null value under
		// installcountryname instead of leaving the key out.
		String installCountryName = sharedPreference.getDataInNPAPreference(context, KEY_INSTALL_COUNTRY_NAME, null);
		
		return installCountryName;
	}
	
	@Override
	public boolean createLogBody() {
		Context context = NPAContextManager.getInstance().getContext();

		Map<String, Object> body = new HashMap<String, Object>();
		
		body.put(KEY_MODULE_VERSION, "3.1.0.0");
		body.put("app_name",     NPASystemInfo.getApplicationName(context));   // SystemInfo
		body.put("app_version",  NPASystemInfo.getAppVersionName(context));    // SystemInfo
		body.put("os_name",      "Android " + Build.VERSION.RELEASE);
		
		// Each feature state goes out as an integer, 1 when its singleton reports it on and 0
		// otherwise.
		body.put(KEY_SNAPSHOT_STATUS       , ((NPASystemInfo.getInstance().isSystemSnapshotOn() == true) ? 1 : 0));
		body.put(KEY_TOUCH_EVENT_STATUS    , ((NPADisplayEventInfo.getInstance().isTouchEventOn() == true) ? 1 : 0));
		body.put(KEY_DEVICE_SENSOR_STATUS  , ((NPASensorInfo.getInstance().isSensorCollectionOn() == true) ? 1 : 0));
		body.put(KEY_INTERNAL_STAGE_STATUS , ((NPAInternalStage.getInstance().isInternalStageOn() == true) ? 1 : 0));
		
		// The toyVersion and logServer keys are left out of the body when NPALogInfo returns null
		// for them.
		if(NPALogInfo.getInstance().getToyVersion() != null) {
			body.put(KEY_TOY_VERSION, NPALogInfo.getInstance().getToyVersion());
		}
		
		if(NPALogInfo.getInstance().getLogServer() != null) {
			body.put(KEY_LOG_SERVER, NPALogInfo.getInstance().getLogServer());
		}
		
		body.put(KEY_INSTALL_COUNTRY_NAME, getInstallCountryName(context));
		body.put(KEY_GEO_IP_SYNC, getGeoIpSyncInfo());
		
		super.setLogBody(body);
		return true;
	}
	
	public Map<String, Object> getCustomConfig() {
		return customConfig;
	}
	
	public String getGeoIpSyncInfo() {
		// Normalizes the stored value in place: null or empty becomes an empty string, and
		// otherwise every double quote becomes a single quote, so {"a":1} turns into {'a':1}. The
		// field is overwritten, so later calls see the normalized text.
		if(geoIpSyncInfo == null || geoIpSyncInfo.isEmpty() == true) {
			geoIpSyncInfo = "";
		} else {
			geoIpSyncInfo = geoIpSyncInfo.replaceAll("\"", "'");
		}
		return geoIpSyncInfo;
	}
	
	public void setCustomConfig(Map<String, Object> customConfig) {
		this.customConfig = customConfig;
	}
	
	public void setGeoIpSyncInfo(String geoIpSyncInfo) {
		this.geoIpSyncInfo = geoIpSyncInfo;
	}
}
