/*
 * Builds a system snapshot log body from shared singletons plus optional caller extras.
 * createLogBody first gives NPASystemInfo the Context from NPAContextManager and asks it to load
 * dynamic info. Storage, memory and network fields are added only when that load reports success.
 * Orientation, resolutions, app state, OS, device, app version, locale and country are added on
 * every build.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPASystemSnapshotLog extends NPALog
{
	/**
	 * Accepts any object. Only a non-empty String is parsed; any other value goes into the body
	 * unchanged.
	 */
	private Object extras;
	
	public NPASystemSnapshotLog() {
		super(true, "NXLog_SystemSnapshotM", 2);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxSystemSnapshotLog");
		
		Context context = NPAContextManager.getInstance().getContext();
		NPASystemInfo systemInfo = NPASystemInfo.getInstance();
		systemInfo.setApplicationContext(context);
		boolean dynamicInfoFlag = systemInfo.loadDynamicSystemInfo();
		
		Map<String, Object> logBody = new HashMap<String, Object>();
		
		if(this.extras != null) {
			Object snapshotExtras = this.extras;
			
			// A non-empty string is replaced in the body by the result of
			// NPAConvertUtil.parseToMultiCollection, while an empty string is sent as is. The
			// extras field itself is not changed, so each build parses the raw text again.
			if(snapshotExtras instanceof String) {
				String rawData = (String)snapshotExtras; 
				if(rawData.isEmpty() == false) {
					snapshotExtras = NPAConvertUtil.parseToMultiCollection(rawData);
					NPALogger.i("Parsed Data : " + snapshotExtras);
				}
			}
			logBody.put("extras", snapshotExtras);
		}
		
		NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();
		String deviceOrientationType = displayEventInfo.getOrientation();
		String deviceResolutionType  = displayEventInfo.getDeviceWindowResolution();
		String appResolutionType     = displayEventInfo.getAdjustWindowResolution();
		
		logBody.put("deviceorientation", deviceOrientationType);
		logBody.put("deviceresolution",  deviceResolutionType);
		logBody.put("appresolution",     appResolutionType);
		logBody.put("appstate",          NPAStateManager.getInstance().getActivityVisibleString());
		
		logBody.put("os_name", systemInfo.getOsName());
		logBody.put("os_platform", systemInfo.getOsPlatform());
		logBody.put("device_name", systemInfo.getDeviceName());
		logBody.put("devicecodename", systemInfo.getDeviceCodeName());
		
		logBody.put("app_version", systemInfo.getVersionName());
		logBody.put("app_version_code", systemInfo.getVersionCode());
		logBody.put("app_locale", systemInfo.getAppLocale());
		logBody.put("country_name", NPALogInfo.getInstance().getCountryName());
		
		// When loadDynamicSystemInfo returns false, the seven storage, memory and network keys are
		// left out of the body.
		if(dynamicInfoFlag == true) {
			logBody.put("total_storage",  systemInfo.getTotalStorage());
			logBody.put("free_storage",   systemInfo.getFreeStorage());
			logBody.put("usage_storage",  systemInfo.getUsageStorage());
			
			logBody.put("total_memory",  systemInfo.getTotalMem());
			logBody.put("free_memory",   systemInfo.getFreeMem());
			logBody.put("usage_memory",  systemInfo.getUsageMem());
			
			logBody.put("network_type",  systemInfo.getNetworkType());
		}
		
		super.setLogBody(logBody);
		return true;
	}
	
	public void setExtras(Object extras) {
		this.extras = extras;
	}
	
	public Object getExtras() {
		return this.extras;
	}
}
