/*
 * Builds a funnel-stage log body from the stage name and the optional stage details set by the
 * caller. It adds app, locale, country, OS and device fields read from the NPASystemInfo and
 * NPALogInfo singletons when createLogBody runs. The setters must run before createLogBody for
 * their values to appear.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.HashMap;
import java.util.Map;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAFunnelLog extends NPALog
{
	private String              funnelName;
	private Map<String, Object> funnelInfo;
	
	public NPAFunnelLog(int mode) {
		super(true, "Mobile_Funnel", mode);
	}

	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxFunnelLog");
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("funnelstagename", funnelName);
		// The funnelinfo key is left out when no details were set, while funnelstagename is always
		// written, even as null.
		if(funnelInfo != null) {
			body.put("funnelinfo", funnelInfo);
		}
		
		NPASystemInfo systemInfo = NPASystemInfo.getInstance();
		
		body.put("app_version",      systemInfo.getVersionName());
		body.put("app_version_code", systemInfo.getVersionCode());
		body.put("app_locale",       systemInfo.getAppLocale());
		body.put("country_name",     NPALogInfo.getInstance().getCountryName());
		
		body.put("os_name",     systemInfo.getOsName());
		body.put("os_platform", systemInfo.getOsPlatform());
		body.put("device_name", systemInfo.getDeviceName());
		
		super.setLogBody(body);
		return true;
	}
	
	public void setFunnelInfo(Map<String, Object> funnelInfo) {
		// A null map is ignored and leaves any earlier map in place. A non-null map is copied, so
		// later edits by the caller don't reach the body.
		if(funnelInfo != null) {
			this.funnelInfo = new HashMap<String, Object>(funnelInfo);
		}
	}
	
	public void setFunnelName(String funnelName) {
		this.funnelName = funnelName;
	}
}
