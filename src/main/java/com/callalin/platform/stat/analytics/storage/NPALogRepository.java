/*
 * Storage contract for analytics logs: creating and deleting log keys, writing and reading entries
 * under a key, removing entries while recording summaries, tracking the summary time window and
 * holding a storage limit. NPALogRepositoryImpl implements it over NPADatabase and per-log files.
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryTimeModel;

import java.util.List;
import java.util.Map;

public interface NPALogRepository {
    long createLogKey();

    void vacuumDatabase();

    long getOldestLogKey();

    long getExistLogKeyExceptFor(long logKey);

    int getLogCount();

    boolean insertLog(long logKey, NPALog log);

    boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean isTimeSync, String country);

    void updateTimeDiffAndTimeSync(long timeDiff, boolean isTimeSync, long logKey);

    void updateCountryName(String countryName, long logKey);

    List<NPALogModel> getLatestLogInfo(int limit);

    List<NPALogModel> getLogInfo(long logKey, int limit);

    List<NPALogModel> getLogInfo(int limit);

    boolean deleteLogKey(long logKey);

    /**
     * In NPALogRepositoryImpl the int argument becomes the summary type recorded for every removed
     * entry.
     */
    int removeLogInfo(List<NPALogModel> logInfo, int networkArch);

    int removeLogInfo(int limit, int networkArch);

    int removeLogNotExistLogKey();

    boolean insertSummaryInfo(String logType, int networkArch);

    NPASummaryTimeModel fetchAndUpdateSummaryTime();

    Map<String, Object> popSummaryInfo();

    int getStorageLimitSize();

    void setStorageLimitSize(int storageLimitSize);
}
