/*
 * Builds the summary log body from the map NPALogRepository pops. The map is stamped with the
 * summary window's begin and current times and with the current log send host and protocol.
 * createLogBody returns false and sets no body when the map is null or empty, or when no time
 * model comes back.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPALogSendWorker;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepository;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryTimeModel;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPASummaryLog extends NPALog
{
	public NPASummaryLog() {
		super(false, "NXLog_SdkSummary", 0);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxSummaryLog");
		
		NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
		Map<String, Object> summaryInfo = logRepository.popSummaryInfo();
		
		// fetchAndUpdateSummaryTime is called only after a non-empty summary map is found, so an
		// empty summary never reaches it.
		if(summaryInfo == null || summaryInfo.isEmpty() == true) {
			return false;
		}
		
		NPASummaryTimeModel summaryTimeVo = logRepository.fetchAndUpdateSummaryTime();
		if(summaryTimeVo == null) {
			return false;
		}
		
		String beginSummaryTimeString   = NPAConvertUtil.convertToTimeString(summaryTimeVo.getSummaryBeginTime());
		String currentSummaryTimeString = NPAConvertUtil.convertToTimeString(summaryTimeVo.getSummaryCurrentTime());
		
		// The returned map itself becomes the body, with the four extra keys written into it.
		summaryInfo.put("begin_datetime", beginSummaryTimeString);
		summaryInfo.put("end_datetime", currentSummaryTimeString);
		
		summaryInfo.put("log_server_address", NPALogSendWorker.logSendHostUri);
		summaryInfo.put("log_server_protocol", NPALogSendWorker.logProtocol);
		super.setLogBody(summaryInfo);
		
		return true;
	}
}
