/*
 * Singleton repository over NPADatabase and per-log files, created by initialize and reached
 * through getInstance. A log body is written to its own file, and the database insert receives
 * that file name with the key, time and type; reads through getLogModels load each file back into
 * its model. Most methods catch NPADatabaseException, stop the log scheduler with
 * stopScheduler(-1), record the exception and return a fallback such as 0, false or null. Removal
 * records a summary for each entry, deletes the files asynchronously, then deletes the rows.
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.core.NPAExecutorService;
import com.callalin.platform.stat.analytics.core.NPALogFileInteractor;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.delivery.NPADeliveryManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryTimeModel;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class NPALogRepositoryImpl implements NPALogRepository {
    /**
     * Set by initialize and null before it, so getInstance returns null until initialize runs.
     */
    private static NPALogRepository INSTANCE;
    private static final int STORAGE_LIMIT_SIZE_ONLINE_MODE = 1000;
    private static final int STORAGE_LIMIT_SIZE_OFFLINE_MODE = 50 * 1024 * 1024;
    /**
     * Starts at the online limit and is switched to the offline one (50 * 1024 * 1024 =
     * 52,428,800) in the constructor when offline mode is on at that moment; setStorageLimitSize
     * can replace it afterwards.
     */
    private int storageLimitSize = STORAGE_LIMIT_SIZE_ONLINE_MODE;
    private NPADatabase database;

    public NPALogRepositoryImpl(NPADatabase database) {
        this.database = database;
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            storageLimitSize = STORAGE_LIMIT_SIZE_OFFLINE_MODE;
        }
    }

    /**
     * Creates a key by inserting a log_common_info row with time_diff 0, then asking the database
     * for the newest key. Returns -1 when either step throws; here the exception is only recorded
     * and the scheduler keeps running.
     */
    @Override
    public long createLogKey() {
        long logKey = -1;

        try {
            String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_TIME_DIFF, 0L);
            database.executeSqlQuery(sqlQuery);
            logKey = database.getLatestLogKey();
        } catch (NPADatabaseException e) {
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logKey;
    }

    /**
     * A failed vacuum stops the scheduler; nothing is returned, so callers cannot see the failure.
     */
    @Override
    public void vacuumDatabase() {
        try {
            database.vacuumDatabase();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Returns 0 when the lookup throws, after stopping the scheduler.
     */
    @Override
    public long getOldestLogKey() {
        long logKey = 0L;

        try {
            logKey = database.getOldestLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logKey;
    }

    /**
     * Asks the database for a key other than logKey; which one is chosen when several exist is
     * decided there. Returns 0 on failure.
     */
    @Override
    public long getExistLogKeyExceptFor(long logKey) {
        long exceptLogKey = 0L;

        try {
            exceptLogKey = database.getExistLogKeyExceptFor(logKey);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return exceptLogKey;
    }

    /**
     * Returns 0 on failure, so a failed count looks the same as an empty log table.
     */
    @Override
    public int getLogCount() {
        int logCount = 0;

        try {
            logCount = database.getLogCount();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logCount;
    }

    /**
     * The timestamp and file name come first; the file name is built from the log's sequence
     * number, session id and the same timestamp stored in the row. The body is then written
     * synchronously on the input disk executor, and only after that are the key and type checked,
     * the log handed to delivery and the row inserted.
     */
    @Override
    public boolean insertLog(long logKey, NPALog log) {
        long currentTime = NPATimeManager.getInstance().getCurrentTimestamp();
        String logFileName = NPAFileManager.getInstance()
                .createNxLogFileName(log.getSequenceNo(), log.getSessionId(), currentTime);

        //Write the log file first; the database insert is skipped if that fails.
        if (!NPALogFileInteractor.INSTANCE.writeLogFileInSync(NPAExecutorService.getInstance().getInputDiskIoExecutorService(),
                logFileName, log)) {
            NPALogger.e("enqueue core log fail! Database insert isn't");
            return false;
        }

        // A key of 0 or less, which includes createLogKey's -1 failure value, or a null or empty
        // type name returns false without delivery or insert.
        if (logKey <= 0 || log.getTypeName() == null || log.getTypeName().isEmpty()) {
            return false;
        }

        // Read once so that delivery and the database row receive the same time offset, sync flag
        // and country.
        long timeDiff = NPATimeManager.getInstance().getTimeDiff();
        boolean isTimeSyncOn = NPATimeManager.getInstance().isTimeSync();
        String countryName = NPALogInfo.getInstance().getCountryName();

        NPADeliveryManager.getInstance().deliveryNXLog(currentTime, log, isTimeSyncOn, timeDiff, countryName);

        return database.insertLog(logFileName, logKey, currentTime, log.getTypeName(),
                log.isExternalUserLog(), timeDiff, isTimeSyncOn, countryName);
    }

    /**
     * True only when the database call returns without throwing; a failure also stops the
     * scheduler.
     */
    @Override
    public boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean isTimeSyncOn, String country) {
        boolean result;
        try {
            database.insertLogKeyWithInfo(logKey, timeDiff, isTimeSyncOn, country);
            result = true;
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
            result = false;
        }

        return result;
    }

    /**
     * Arguments follow the template order time diff, sync flag, key, with the flag written as 1 or
     * 0; (120, true, 7) gives "UPDATE log_common_info SET time_diff = 120, time_sync = 1  WHERE
     * log_key = 7;".
     */
    @Override
    public void updateTimeDiffAndTimeSync(long timeDiff, boolean isTimeSyncOn, long logKey) {
        try {
            String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_TIME_DIFF_AND_TIME_SYNC,
                    timeDiff, isTimeSyncOn ? 1 : 0, logKey);
            database.executeSqlQuery(sqlQuery);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * After doubling, a name such as d'Or with key 7 produces SET country_name = 'd''Or' WHERE
     * log_key = 7.
     */
    @Override
    public void updateCountryName(String countryName, long logKey) {
        try {
            // quotes are doubled so the value stays inside the SQL string literal
            String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_COUNTRY_NAME,
                    countryName != null ? countryName.replace("'", "''") : null, logKey);
            database.executeSqlQuery(sqlQuery);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Returns null when the query throws; otherwise the rows come back with their contents loaded
     * from files by getLogModels.
     */
    @Override
    public List<NPALogModel> getLatestLogInfo(int limit) {
        List<NPALogModel> logInfo = null;
        try {
            logInfo = database.getLatestLogInfo(limit);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return getLogModels(logInfo);
    }

    @Override
    public List<NPALogModel> getLogInfo(long logKey, int limit) {
        List<NPALogModel> logInfo = null;

        try {
            logInfo = database.getLogInfo(logKey, limit);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return getLogModels(logInfo);
    }

    /**
     * For each model, reads the body map from its file synchronously on the output disk executor,
     * adds the model's sync flag, timestamp and country to that map, and stores it back into the
     * model. The list is changed in place and returned; a null list stays null, and a read that
     * returns null leaves that model's contents null.
     */
    private List<NPALogModel> getLogModels(List<NPALogModel> logInfo) {
        if (logInfo != null) {
            for (NPALogModel logModel : logInfo) {
                ScheduledExecutorService outputDiskIoExecutorService =
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService();
                Map<String, Object> log =
                        NPALogFileInteractor.INSTANCE.readLogFileInSync(outputDiskIoExecutorService,
                                logModel.getLogFileName());

                if (log != null) {
                    NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(log,
                            logModel.isTimeSync(),
                            logModel.getCurrentTime());
                    //add country name to log.json
                    NPALogMapper.INSTANCE.mapToCountryName(log, logModel.getCountryName());
                }
                logModel.setLogContents(log);
            }
        }
        return logInfo;
    }

    /**
     * Unlike the other reads, returns the rows as the database built them, without loading bodies
     * from files.
     */
    @Override
    public List<NPALogModel> getLogInfo(int limit) {
        List<NPALogModel> logInfo = null;

        try {
            logInfo = database.getLogInfo(limit);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logInfo;
    }

    /**
     * True only when exactly one log_common_info row was deleted; an unknown key (0 rows) or a
     * thrown exception gives false. Log rows that carry the key are not deleted here.
     */
    @Override
    public boolean deleteLogKey(long logKey) {
        boolean result = false;
        try {
            // A WHERE condition without the keyword, e.g. "log_key = 7" for key 7, which
            // deleteSqlQuery receives together with the table name.
            String whereClause = NPAStringUtil.formatWithUSLocale(
                    NPADatabaseQuery.DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);
            int count = database.deleteSqlQuery(
                    NPADatabaseQuery.TABLE_NAME_LOG_COMMON_INFO, whereClause);

            if (count == 1) {
                result = true;
            }
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return result;
    }

    /**
     * For a non-null list, runs three steps in order: store a summary row of type dataType for
     * each entry, queue deletion of their files on the output disk executor without waiting, then
     * delete the rows by log_id. Returns the number of deleted rows, or 0 for a null list or when
     * a database step throws; if the summary insert throws, the files and rows are left in place.
     */
    @Override
    public int removeLogInfo(List<NPALogModel> list, int dataType) {
        int rowDeleted = 0;
        try {
            if (list != null) {
                database.insertBulkSummaryInfo(list, dataType);
                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync(NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                                                                   NPALogMapper.INSTANCE.mapToLogFileName(list));
                rowDeleted = database.deleteLog(NPALogMapper.INSTANCE.mapToLogId(list));
            }
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return rowDeleted;
    }

    /**
     * Fetches up to limit rows without their file bodies, then removes them through
     * removeLogInfo(list, dataType); returns 0 if the fetch throws.
     */
    @Override
    public int removeLogInfo(int limit, int dataType) {
        List<NPALogModel> list = null;

        try {
            list = database.getLogInfo(limit);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return list != null ? removeLogInfo(list, dataType) : 0;
    }

    @Override
    public int removeLogNotExistLogKey() {
        List<NPALogModel> list = null;

        try {
            list = database.getLogNotExistLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        // summary type 4: logs whose log key no longer exists
        return list != null ? removeLogInfo(list, 4) : 0;
    }

    /**
     * With "login" and 1 the query becomes "INSERT INTO summary_info ( log_type, summary_type )
     * VALUES ( 'login', 1 )"; returns true once it runs without throwing.
     */
    @Override
    public boolean insertSummaryInfo(String logType, int networkState) {
        boolean result = false;
        try {
            // quotes are doubled so the value stays inside the SQL string literal
            String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_SUMMARY_INFO,
                    logType != null ? logType.replace("'", "''") : null, networkState);

            database.executeSqlQuery(sqlQuery);
            result = true;
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return result;
    }

    /**
     * Returns the window from the stored begin time to now and stores now as the next begin time.
     * A stored value of 0 counts as no row yet, so a row is inserted; otherwise row 1 is updated.
     * For a stored 1000 and a current time of 5000 it returns (1000, 5000) and stores 5000; on a
     * first run the window starts at 0. Returns null on failure.
     */
    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        NPASummaryTimeModel result = null;

        try {
            long beginTime = database.getSummaryBeginTime();
            long endTime = NPATimeManager.getInstance().getFixedCurrentTime();

            if (beginTime == 0) {
                String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_SUMMARY_BEGIN_TIME,
                        endTime);

                database.executeSqlQuery(sqlQuery);
            } else {
                String sqlQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_SUMMARY_BEGIN_TIME,
                        endTime);

                database.executeSqlQuery(sqlQuery);
            }

            result = new NPASummaryTimeModel(beginTime, endTime);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return result;
    }

    /**
     * Passes straight to the database, with no exception handling or scheduler stop here.
     */
    @Override
    public Map<String, Object> popSummaryInfo() {
        return database.popSummaryInfo();
    }

    /**
     * Creates the instance only while INSTANCE is null; once it is set, later calls with another
     * database leave it unchanged.
     */
    public static void initialize(NPADatabase database) {
        if (INSTANCE == null) {
            synchronized (NPALogRepositoryImpl.class) {
                INSTANCE = new NPALogRepositoryImpl(database);
            }
        }
    }

    public static NPALogRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public int getStorageLimitSize() {
        return storageLimitSize;
    }

    @Override
    public void setStorageLimitSize(int storageLimitSize) {
        this.storageLimitSize = storageLimitSize;
    }
}
