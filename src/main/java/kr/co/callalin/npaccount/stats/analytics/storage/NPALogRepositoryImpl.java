/*
 * Runs the log repository on top of NPADatabase. It fills NPADatabaseQuery templates through
 * NPAStringUtil.formatWithUSLocale and writes or reads log bodies as files through
 * NPALogFileInteractor on NPAExecutorService disk executors, while the database rows carry the
 * file name and per-key metadata. A single shared instance is created by initialize and read by
 * getInstance, so initialize must run first. Database failures are caught inside each method: the
 * exception is recorded, most methods also stop the NPALogManager scheduler, and the method
 * returns its default (false, 0, -1 or null). Removal writes summary rows first, then queues file
 * deletion, then deletes the log rows.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPAExecutorService;
import kr.co.callalin.npaccount.stats.analytics.core.NPALogFileInteractor;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import kr.co.callalin.npaccount.stats.analytics.util.NPAFileManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;
import kr.co.callalin.npaccount.stats.analytics.util.NPAStringUtil;

public class NPALogRepositoryImpl implements NPALogRepository {

    /**
     * Stays null until initialize runs; getInstance returns it as is.
     */
    private static NPALogRepository INSTANCE;

    private NPADatabase database;
    /**
     * Defaults to 1000; this class only stores and returns the value and never compares a count
     * against it.
     */
    private int storageLimitCount = 1000;

    public NPALogRepositoryImpl( NPADatabase npaDatabase ) {
        database = npaDatabase;
    }

    public static NPALogRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call creates the instance; later calls keep the first database and ignore
     * their argument.
     */
    public static void initialize( NPADatabase npaDatabase ) {
        if( INSTANCE == null ) {
            synchronized( NPALogRepositoryImpl.class ) {
                INSTANCE = new NPALogRepositoryImpl( npaDatabase );
            }
        }
    }

    @Override
    public long createLogKey() {
        // Stays -1 when the insert or the key lookup fails.
        long result = -1L;
        try {
            // Inserting time_diff 0 makes SQLite assign the next AUTOINCREMENT key, which
            // getLatestLogKey then reads back as the newest key.
            String insertQuery = NPAStringUtil.formatWithUSLocale( NPADatabaseQuery.INSERT_TIME_DIFF, 0L );
            database.executeSqlQuery( insertQuery );
            result = database.getLatestLogKey();
        } catch( NPADatabaseException e ) {
            // Unlike the other methods here, this one only records the exception and leaves the
            // scheduler running.
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public boolean deleteLogKey( long currentKey ) {
        boolean result = false;
        try {
            String whereClause = NPAStringUtil
                    .formatWithUSLocale( NPADatabaseQuery.DELETE_LOG_COMMON_WHERE_LOG_KEY, currentKey );
            int affectedRow = database.deleteSqlQuery( NPADatabaseQuery.TABLE_NAME_LOG_COMMON_INFO, whereClause );
            // Returns true only when exactly one row is removed; a key that does not exist deletes
            // 0 rows and gives false.
            if( affectedRow == 1 ) {
                result = true;
            }
        } catch( NPADatabaseException e ) {
            // Same handling as in most methods below: stop the scheduler, record the exception,
            // and fall through to the default result.
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        NPASummaryTimeModel result = null;
        try {
            long summaryBeginTime = database.getSummaryBeginTime();
            long currentTime = NPATimeManager.getInstance().getFixedCurrentTime();
            // A stored begin time of 0 means no begin time has been stored yet, so a row is
            // inserted; otherwise row 1 is overwritten with the current time.
            if( summaryBeginTime == 0 ) {
                String insertQuery = NPAStringUtil
                        .formatWithUSLocale( NPADatabaseQuery.INSERT_SUMMARY_BEGIN_TIME, currentTime );
                database.executeSqlQuery( insertQuery );
            } else {
                String updateQuery = NPAStringUtil
                        .formatWithUSLocale( NPADatabaseQuery.UPDATE_SUMMARY_BEGIN_TIME, currentTime );
                database.executeSqlQuery( updateQuery );
            }
            // Pairs the previous begin time with now; e.g. stored 1000 and now 5000 gives (1000,
            // 5000), and the row becomes 5000, while the first call gives (0, now).
            result = new NPASummaryTimeModel( summaryBeginTime, currentTime );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public long getExistLogKeyExceptFor( long excludeLogKey ) {
        // Stays 0 when the lookup fails.
        long result = 0;
        try {
            result = database.getExistLogKeyExceptFor( excludeLogKey );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public int getLogCount() {
        int result = 0;
        try {
            result = database.getLogCount();

        } catch ( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public List<NPALogModel> getLogInfo(int countLimit) {
        List<NPALogModel> result = null;
        try {
            result = database.getLogInfo( countLimit );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public List<NPALogModel> getLogInfo( long currentLogKey, int countLimit ) {
        List<NPALogModel> result = null;
        try {
            result = database.getLogInfo( currentLogKey, countLimit );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }

        // A null list means the query failed, so there is nothing to map.
        if( result != null ) {
            for( NPALogModel model : result ) {
                // Each model's file is read on the output disk-IO executor and waited for, so this
                // loop costs one file read per row.
                Map<String, Object> contents = NPALogFileInteractor.INSTANCE
                        .readLogFileInSync( NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                                            model.getLogFileName() );
                // Puts the row's time-sync state, timestamp and country into the map read from the
                // file before it is attached to the model.
                NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime( contents, model.isTimeSync(), model.getCurrentTime() );
                NPALogMapper.INSTANCE.mapToCountryName( contents, model.getCountryName() );
                model.setLogContents( contents );
            }
        }
        return result;
    }

    @Override
    public long getOldestLogKey() {
        long result = 0L;
        try {
            result = database.getOldestLogKey();
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public int getStorageLimitCount() {
        return storageLimitCount;
    }

    @Override
    public boolean insertLog( long currentLogKey, NPALog data ) {
        boolean result = false;
        // The same timestamp goes into the file name and into the database row.
        long currentTime = NPATimeManager.getInstance().getCurrentTimestamp();
        String filePath = NPAFileManager.getInstance().createNxLogFileName( data.getSequenceNo(), data.getSessionId(), currentTime );
        boolean isSavedFileSuccessful = NPALogFileInteractor.INSTANCE.writeLogFileInSync( NPAExecutorService.getInstance().getInputDiskIoExecutorService(),
                                                                                          filePath,
                                                                                          data );

        // The file is written first, and a failed write means no row is inserted at all.
        if( isSavedFileSuccessful ) {
            // Needs a positive key (createLogKey yields -1 on failure) and a non-empty type name;
            // otherwise the result is false even though the file was already written.
            if( currentLogKey > 0 && data.getTypeName() != null && !data.getTypeName().isEmpty()) {
                NPATimeManager timeManager = NPATimeManager.getInstance();
                long timeDiff = timeManager.getTimeDiff();
                boolean isTimeSync = timeManager.isTimeSync();
                // Time difference, sync state and country are read at insert time and passed along
                // with the row.
                String countryName = NPALogInfo.getInstance().getCountryName();
                result = database.insertLog( filePath, currentLogKey, currentTime, data.getTypeName(), data.isExternalUserLog(),
                                             timeDiff, isTimeSync, countryName );
            }
        } else {
            NPALogger.e( "enqueue core log fail! Database insert isn't" );
        }
        return result;
    }

    @Override
    public boolean insertLogKeyWithInfo( long currentKey, long currentTimeDiff,
                                         boolean isTimeSync, String currentCountryName ) {
        boolean result = false;
        try {
            database.insertLogKeyWithInfo( currentKey, currentTimeDiff, isTimeSync, currentCountryName );
            result = true;
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public boolean insertSummaryInfo( String logType, int summaryType ) {
        boolean result = false;
        try {
            String query = NPAStringUtil
                    .formatWithUSLocale( NPADatabaseQuery.INSERT_SUMMARY_INFO, escapeSqlLiteral( logType ), summaryType );
            database.executeSqlQuery( query );
            result = true;
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        return result;
    }

    @Override
    public Map<String, Object> popSummaryInfo() {
        // Passed straight to the database with no exception handling here.
        return database.popSummaryInfo();
    }

    /*! return value : affected log count !*/
    @Override
    public int removeLogInfo(int limit, int summaryType) {
        int result = 0;
        List<NPALogModel> logList = null;

        try {
            // Reads up to limit rows and removes exactly that batch through the list overload.
            logList = database.getLogInfo( limit );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }

        if( logList != null ) {
            result = removeLogInfo( logList, summaryType );
        }
        return result;
    }

    /*! return value : affected log count !*/
    @Override
    public int removeLogInfo( List<NPALogModel> models, int summaryType ) {
        int result = 0;
        if( models != null ) {
            try {
                // The order matters: summary rows are written first, so if that write fails,
                // neither files nor rows are removed.
                database.insertBulkSummaryInfo( models, summaryType );
                // File deletion is queued and not waited for, so files may still exist when the
                // row delete returns.
                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync( NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                                                                    NPALogMapper.INSTANCE.mapToLogFileName( models ) );
                // The count returned is the number of log rows deleted, keyed by the models' log
                // ids.
                result = database.deleteLog( NPALogMapper.INSTANCE.mapToLogId( models ) );
            } catch( NPADatabaseException e ) {
                NPALogManager.getInstance().stopScheduler( -1 );
                NPAExceptionManager.getInstance().writeException( e );
            }
        }
        return result;
    }

    /*! return value : affected log count !*/
    @Override
    public int removeLogNotExistLogKey() {
        int result = 0;
        List<NPALogModel> logList = null;
        try {
            // Rows whose key no longer has a log_common_info row are removed through the same list
            // path.
            logList = database.getLogNotExistLogKey();
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
        if( logList != null ) {
            result = removeLogInfo( logList, 4 );
        }
        return result;
    }

    private static String escapeSqlLiteral( String value ) {
        // Doubles each single quote so the value stays one SQL literal inside '%s', e.g. O'Brien
        // becomes O''Brien; null is returned unchanged.
        return value == null ? null : value.replace( "'", "''" );
    }

    @Override
    public void setStorageLimitCount( int storageLimitCount ) {
        this.storageLimitCount = storageLimitCount;
    }

    @Override
    public void updateCountryName( String name, long currentKey ) {
        try {
            String updateQuery = NPAStringUtil
                    .formatWithUSLocale( NPADatabaseQuery.UPDATE_COUNTRY_NAME, escapeSqlLiteral( name ), currentKey );
            database.executeSqlQuery( updateQuery );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
    }

    @Override
    public void updateTimeDiffAndTimeSync( long timeDiff, boolean isTimeSync, long currentLogKey ) {
        try {
            String query = NPAStringUtil
                    .formatWithUSLocale( NPADatabaseQuery.UPDATE_TIME_DIFF_AND_TIME_SYNC, timeDiff, isTimeSync ? 1 : 0, currentLogKey );
            database.executeSqlQuery( query );
        } catch( NPADatabaseException e ) {
            NPALogManager.getInstance().stopScheduler( -1 );
            NPAExceptionManager.getInstance().writeException( e );
        }
    }
}
