/*
 * Wraps a log type, log version and body supplied by the caller. It leaves the once-only check to
 * NPALogInfo.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.Map;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAOnlyOnceLog extends NPALog
{
	public NPAOnlyOnceLog(String logType, int logVersion, Map logBody) {
		super(true, logType, logVersion, logBody);
	}
	
	public boolean checkAndSetOnlyOnceType(String logType) {
		// A null type is rejected with a warning and false before NPALogInfo is consulted.
		if(logType == null) {
			NPALogger.w("Log Type is null");
			return false;
		}
		
		return NPALogInfo.checkAndSetOnlyOnceType(logType);
	}
}
