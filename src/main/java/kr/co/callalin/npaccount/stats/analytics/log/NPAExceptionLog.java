/*
 * Builds an exception log body that wraps the list given to setExceptionInfo under a single
 * "crashdumps" key. createLogBody reads whatever list is set when it runs, so a build before the
 * setter sends a null value.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAExceptionLog extends NPALog
{
	public static final String TYPE_SDK_EXCEPTION = "NXLog_Exception";
	
	private List<Map<String, Object>> exceptionInfo;
	
	public NPAExceptionLog() {
		super(false, TYPE_SDK_EXCEPTION, 0);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxExceptionLog");
		Map<String, Object> body = new HashMap<>();
		body.put("crashdumps", this.exceptionInfo);

		super.setLogBody(body);
		return true;
	}
	
	/**
	 * Keeps the caller's list itself, so edits made to it before createLogBody runs show up in the
	 * body.
	 */
	public void setExceptionInfo(List<Map<String, Object>> exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
}
