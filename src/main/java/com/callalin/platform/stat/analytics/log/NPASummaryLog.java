/*
 * Builds the "NXLog_SdkSummary" body from summary info held in the log repository. It adds the
 * summary's begin and current times as formatted strings, plus the send worker's current server
 * address and protocol. It is a non-external log with summary type 0.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryTimeModel;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;

public class NPASummaryLog extends NPALog {
    public NPASummaryLog() {
        super(false, "NXLog_SdkSummary", 0);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSummaryLog");
        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();

        Map<String, Object> logBody = logRepository.popSummaryInfo();

        if (logBody == null || logBody.isEmpty())
            return false;

        // The summary time is fetched and updated only once there is summary info, so an empty
        // repository leaves it untouched; a null result stops the build with false.
        NPASummaryTimeModel summaryTime = logRepository.fetchAndUpdateSummaryTime();

        if (summaryTime == null)
            return false;

        String beginDatetime = NPAConvertUtil.convertToTimeString(summaryTime.getSummaryBeginTime());
        String endDatetime = NPAConvertUtil.convertToTimeString(summaryTime.getSummaryCurrentTime());

        logBody.put("begin_datetime", beginDatetime);
        logBody.put("end_datetime", endDatetime);

        logBody.put("log_server_address", NPALogSendWorker.logSendHostUri);
        logBody.put("log_server_protocol", NPALogSendWorker.logProtocol);

        super.setLogBody(logBody);
        return true;
    }
}
