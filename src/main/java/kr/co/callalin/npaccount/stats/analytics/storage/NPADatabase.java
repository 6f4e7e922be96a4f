/*
 * Keeps analytics logs in a local SQLite database. Each row in log points by log_key to a
 * log_common_info row that holds the server time offset, a sync flag and a country name; two more
 * tables hold summary rows and a summary begin time. One helper instance per process opens the
 * writable database through a retrying path, and every database access takes one static lock, so
 * threads run queries one at a time. SQL is built by formatting values into query text, with
 * single quotes escaped in text values. Query failures are logged and rethrown as
 * NPADatabaseException. insertLog and popSummaryInfo instead stop the scheduler and record the
 * failure.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPADatabaseQueryUtil;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import kr.co.callalin.npaccount.stats.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;
import kr.co.callalin.npaccount.stats.analytics.util.NPAStringUtil;

/*
 * Database로 직접 접근하기 위한 클래스.
 * */
public class NPADatabase extends SQLiteOpenHelper {
    // DB Name
    public static final String DATABASE_NAME = "nxlog";
    /**
     * Raising this value makes the open path call onUpgrade with the stored version. Version 6
     * gets the country_name column added. Version 5 or lower has its log tables rebuilt.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * The open is tried at most this many times before the first captured failure is thrown.
     */
    private static final int DATABASE_OPEN_RETRY_MAX = 5;
    /**
     * The wait in milliseconds grows linearly with the retry count. After failures 1 to 4 the loop
     * sleeps 400, 800, 1200 and 1600 ms. The fifth failure throws, after about 4 seconds of
     * waiting in total.
     */
    private static final int DATABASE_OPEN_RETRY_BACK_OFF = 400;
    /**
     * Shared by all methods. Java monitors are reentrant, so nested calls such as insertLog into
     * executeSqlQuery can take it again without blocking themselves.
     */
    private static final Object LOCK = new Object();
    private static NPADatabase INSTANCE;

    private NPADatabase (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns null for a null context. The first non-null context creates the instance, and later
     * calls return that instance whatever context they pass.
     */
    public static NPADatabase getInstance(Context context) {
        if (context == null)
            return null;

        if (INSTANCE == null)
            INSTANCE = new NPADatabase(context);

        return INSTANCE;
    }

    /**
     * The caller owns the returned cursor and must close it; every caller here does so with
     * try-with-resources.
     */
    private Cursor executeSqlQueryForCursor(String query) {
        synchronized (LOCK) {
            SQLiteDatabase db = getSQLiteDatabaseWithRetries();
            return db.rawQuery(query, null);
        }
    }

    /**
     * Only the two open failures are logged here, and they are rethrown so the retry loop can
     * catch them. Other SQLiteExceptions pass straight out and are not retried.
     */
    private SQLiteDatabase getConnection() {
        synchronized (LOCK) {
            try {
                return getWritableDatabase();
            } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException exception) {
                NPALogger.e("DB connection Exception :" + exception);
                throw exception;
            }
        }
    }

    /**
     * Keeps the first open failure and throws that one. The stage log sent with code 4 carries the
     * message of the latest failure.
     */
    private SQLiteDatabase getSQLiteDatabaseWithRetries() {
        synchronized (LOCK) {
            SQLiteException toThrow = null;
            int retry = 0;
            while (true) {
                try {
                    return getConnection();
                } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
                    if (toThrow == null)
                        toThrow = e;

                    retry++;
                    if (retry >= DATABASE_OPEN_RETRY_MAX) {
                        String errMessage = NPAStringUtil.formatWithUSLocale("Failed to open database:(%s)", e.getMessage());
                        NPAInternalStage.getInstance().sendInternalStageLog(4, errMessage);
                        throw toThrow;
                    }
                    SystemClock.sleep(DATABASE_OPEN_RETRY_BACK_OFF * retry);
                }
            }
        }
    }

    // 문자열 리터럴 안에 들어갈 값의 작은따옴표를 이스케이프
    private static String escapeQuote(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal: O'Neil becomes
        // O''Neil. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads every summary row into models. An empty table gives an empty list, not null. Any
     * failure, including a failed open, is logged with the query and wrapped.
     */
    private List<NPASummaryModel> getTotalSummaryInfo() throws NPADatabaseException {
        synchronized (LOCK) {
            List<NPASummaryModel> summaryModelList = new ArrayList<>();

            String query = "SELECT log_type, summary_type FROM summary_info";
            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                // On an empty result moveToFirst leaves the cursor past the end, so the loop body
                // never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String logType = cursor.getString(0);
                    int summaryType = cursor.getInt(1);

                    NPASummaryModel summaryModel = new NPASummaryModel(logType, summaryType);
                    summaryModelList.add(summaryModel);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return summaryModelList;
        }
    }

    /**
     * Takes the database passed in because it runs inside onUpgrade. Any failure, for example a
     * column that already exists, gives false, which onUpgrade treats as a failed upgrade.
     */
    public boolean addCountryNameColumn(SQLiteDatabase sqLiteDatabase) {
        synchronized (LOCK) {
            try {
                sqLiteDatabase.execSQL(NPAStringUtil.formatWithUSLocale("ALTER TABLE log_common_info ADD COLUMN country_name TEXT DEFAULT NULL"));
            } catch (Exception exception) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null or empty id list returns 0 without touching the database. Otherwise the ids go into
     * one IN clause, and the count of deleted rows is returned.
     */
    public int deleteLog(List<Long> idList) throws NPADatabaseException {
        synchronized (LOCK) {
                if (NPAEmptyUtil.isNullOrEmpty(idList)) {
                NPALogger.w("Delete DataList Null OR Empty : " + idList);
                return 0;
            }

            String whereArgs = NPAStringUtil.formatWithUSLocale("log_id IN ( %s )",
                    NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(idList));

            return deleteSqlQuery("log", whereArgs);
        }
    }

    /**
     * whereArgs is a complete WHERE clause with no bind arguments. The result is the number of
     * rows removed.
     */
    public int deleteSqlQuery(String tableName, String whereArgs) throws NPADatabaseException {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = getSQLiteDatabaseWithRetries();
                return db.delete(tableName, whereArgs, null);
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString());
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }

    /**
     * Runs one statement with no result. The query text goes into the log on failure.
     */
    public void executeSqlQuery(String query) throws NPADatabaseException {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = getSQLiteDatabaseWithRetries();
                db.execSQL(query);
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }
        }
    }

    /**
     * Returns the first log_key the query yields that is not logsKey, or -1 when no other key
     * exists. The query has no ORDER BY, so which key comes back among several is not fixed.
     */
    public long getExistLogKeyExceptFor(long logsKey) throws NPADatabaseException {
        synchronized (LOCK) {
            String query = NPAStringUtil.formatWithUSLocale("SELECT log_key FROM log_common_info WHERE NOT log_key = %d ",
                    logsKey);

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getLong(0);

            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return -1L;
        }
    }

    /**
     * Highest log_key, or 0 when log_common_info is empty.
     */
    public long getLatestLogKey() throws NPADatabaseException {
        synchronized (LOCK) {
            String query = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getLong(0);

            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return 0L;
        }
    }

    /**
     * Reads the AUTOINCREMENT counter that SQLite keeps for log_common_info in sqlite_sequence. It
     * queries the passed database because it is called during onUpgrade, where the helper's own
     * open path cannot be entered again. Failures are only logged, and both errors and a missing
     * row give 0.
     */
    public int getLogCommonInfoSeq(SQLiteDatabase sqLiteDatabase) {
        synchronized (LOCK) {
            String query = "SELECT seq FROM sqlite_sequence WHERE name = 'log_common_info'";
            try (Cursor cursor = sqLiteDatabase.rawQuery(query, null)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getInt(0);
            } catch (Exception e) {
                NPALogger.e("getLogCommonInfoSeq, " + e.toString());
            }
            return 0;
        }
    }

    /**
     * COUNT always yields one row, so the fallback 0 is reached only if no row is returned.
     */
    public int getLogCount() throws NPADatabaseException {
        synchronized (LOCK) {
            String query = "SELECT COUNT(log_id) FROM log";

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getInt(0);

            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return 0;
        }
    }

    /**
     * Returns the oldest logs of that one key first.
     */
    public List<NPALogModel> getLogInfo(long logKey, int countOfLog) throws NPADatabaseException {
        // The inner join drops log rows whose key has no common info row. Passing true makes the
        // reader take time_diff, time_sync and country_name from columns 5 to 7.
        String query = NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info " +
                        "ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;",
                logKey,
                countOfLog);

        return getLogInfo(query, true);
    }

    /**
     * Lowest log_key, or 0 when log_common_info is empty.
     */
    public long getOldestLogKey() throws NPADatabaseException {
        synchronized (LOCK) {
            String query = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getLong(0);

            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return 0L;
        }
    }

    /**
     * Reads the first summary_sub_info row, or 0 when the table has no rows.
     */
    public long getSummaryBeginTime() throws NPADatabaseException {
        synchronized (LOCK) {
            String query = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getLong(0);

            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return 0L;
        }
    }

    /**
     * Returns at once on a null or empty model list, or when the query util builds no value
     * groups. Each string from the util becomes its own INSERT statement, run through
     * executeSqlQuery, which throws on the first failure.
     */
    public void insertBulkSummaryInfo(List<NPALogModel> logModelList, int summaryType) throws NPADatabaseException {
        synchronized (LOCK) {
            if (NPAEmptyUtil.isNullOrEmpty(logModelList)) {
                return;
            }

            List<String> insertList = NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(logModelList, summaryType);
            if (NPAEmptyUtil.isNullOrEmpty(insertList)) {
                return;
            }

            for (int i = 0; i < insertList.size(); i++) {
                executeSqlQuery(NPAStringUtil.formatWithUSLocale("INSERT INTO summary_info VALUES %s;",
                        insertList.get(i)));
            }
        }
    }

    // insert data
    public boolean insertLog(String contents, long key, long logTime, String logType, boolean isNxlogType, long timeDiffBetweenServer, boolean isTimeSync, String countryName) {
        // Both getSQLiteDatabaseWithRetries calls return the helper's cached open database. The
        // begin, the inner statements and the end therefore all run on one connection and form one
        // transaction.
        synchronized (LOCK) {
            try {
                // 전체적인 insert 작업을 위해 쓰레드 자원 점유 (Lock)
                getSQLiteDatabaseWithRetries().beginTransaction();

                //check the exist log key.
                if (isNotExistLogKey(key)) {
                    // The common info row is written before the log row. Readers join the two
                    // tables on log_key, so a log row whose key has no common info row is missed
                    // by the joined reads.
                    insertLogKeyWithInfo(key, timeDiffBetweenServer, isTimeSync, countryName);
                }

                // insert Log
                String query = NPAStringUtil.formatWithUSLocale("INSERT INTO log(contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( '%s', '%d', '%d', '%s', '%d' )",
                        escapeQuote(contents),
                        logTime,
                        key,
                        escapeQuote(logType),
                        isNxlogType ? 1 : 0);

                // Numbers are quoted as text in this VALUES list, and SQLite stores them as
                // integers through column affinity. The boolean is written as 1 or 0.
                executeSqlQuery(query);
                // endTransaction in the finally block commits only if this line was reached; any
                // earlier throw rolls back both inserts.
                getSQLiteDatabaseWithRetries().setTransactionSuccessful();

            } catch (NPADatabaseException e) {
                // A database failure stops the scheduler with -1, records the exception and
                // reports false instead of throwing.
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);
                return false;

            } finally {
                // 작업 완료 후 쓰레드 자원 점유 해제 (Unlock)
                getSQLiteDatabaseWithRetries().endTransaction();
            }
            // Reached only after setTransactionSuccessful and endTransaction, so true means the
            // commit was requested.
            return true;
        }
    }

    /**
     * Puts the saved AUTOINCREMENT counter back after log_common_info is recreated. If seq was 42
     * before the reset, the next generated log_key is 43 instead of 1.
     */
    public void insertLogCommonInfoSeq(SQLiteDatabase sqLiteDatabase, int seq) {
        synchronized (LOCK) {

            String query = NPAStringUtil.formatWithUSLocale("INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );",
                    "log_common_info",
                    seq);
            sqLiteDatabase.execSQL(query);
        }
    }

    /**
     * Not synchronized itself; it takes the lock through executeSqlQuery. The key is written
     * explicitly, so AUTOINCREMENT is not used to pick it. A null country becomes unquoted SQL
     * NULL, and any other value is escaped and quoted.
     */
    public void insertLogKeyWithInfo(long key, long timeDiffBetweenServer, boolean isTimeSync, String countryName) throws NPADatabaseException {
        // 최신 로그의 Key값 적제
        String insertCommonInfoQuery = NPAStringUtil.formatWithUSLocale("INSERT INTO log_common_info ( log_key, time_diff, time_sync, country_name) VALUES ( %d, %d, %d, %s );",
                key,
                timeDiffBetweenServer,
                isTimeSync ? 1 : 0,
                countryName == null ? "NULL" : "'" + escapeQuote(countryName) + "'");

        executeSqlQuery(insertCommonInfoQuery);
    }

    /**
     * True when no common info row has this key. COUNT always returns a row, so the trailing false
     * is only a fallback.
     */
    public boolean isNotExistLogKey(long key) throws NPADatabaseException {
        synchronized (LOCK) {
            String query = NPAStringUtil.formatWithUSLocale("SELECT COUNT(log_key) FROM log_common_info WHERE log_key = %d",
                    key);

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                    return cursor.getLong(0) == 0;

            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return false;
        }
    }

    // 신규 table 생성
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates four tables. Only log and log_common_info have keys: log rows reference
        // log_common_info through log_key. summary_sub_info starts empty.
        synchronized (LOCK) {

            String CREATE_LOG_TABLE_QUERY = "CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, " +
                    "FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );";

            String CREATE_TABLE_LOG_COMMON_INFO_QUERY = "CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)";

            String CREATE_SUMMARY_INFO_TABLE_QUERY = "CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER );";

            String CREATE_SUMMARY_SUB_TABLE_QUERY = "CREATE TABLE summary_sub_info(summary_begin_time INTEGER );";

            sqLiteDatabase.execSQL(CREATE_LOG_TABLE_QUERY);
            sqLiteDatabase.execSQL(CREATE_TABLE_LOG_COMMON_INFO_QUERY);
            sqLiteDatabase.execSQL(CREATE_SUMMARY_INFO_TABLE_QUERY);
            sqLiteDatabase.execSQL(CREATE_SUMMARY_SUB_TABLE_QUERY);
        }
    }

    /**
     * Drops every table, including funnels, and rebuilds the current schema, so all stored logs
     * and summaries are lost on a downgrade. Stage code 31 reports completion.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 테이블 재생성
        synchronized (LOCK) {
            NPALogger.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

            removeAllTables(db);

            // All table recreate
            onCreate(db);
            NPAInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
        }
    }

    /**
     * Versions 5 and older are treated as a failed upgrade. Version 6 depends on the column add
     * succeeding, and any other version counts as a success.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 버젼 업그레이드 실패 시, 로그 테이블을 재생성.

        synchronized (LOCK) {
            // Any exception is only recorded and not rethrown, so opening the database continues
            // even if the upgrade step fails.
            try {
                NPALogger.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

                boolean isUpgradeSuccess;

                // Example: stored version 4 gives false. The counter is read, both log tables are
                // rebuilt, the counter is restored, and stage code 33 is sent.
                if (oldVersion <= 5) {
                    isUpgradeSuccess = false;
                } else if (oldVersion == 6) {
                    //database 7 Version Upgrade add country_name column to table log_common_info.
                    isUpgradeSuccess = addCountryNameColumn(db);
                } else {
                    isUpgradeSuccess = true;
                }

                if (isUpgradeSuccess) {
                    NPAInternalStage.getInstance().sendInternalStageLog(32, "The Database Upgrade succeeded.");
                } else {
                    // The counter must be read before the drop. Dropping log_common_info also
                    // removes its row from sqlite_sequence, and without this restore the key
                    // numbering would restart at 1.
                    int maxLogCommonInfoId = getLogCommonInfoSeq(db);

                    // Only log and log_common_info are rebuilt; the summary tables keep their
                    // rows.
                    resetLogTable(db);

                    insertLogCommonInfoSeq(db, maxLogCommonInfoId);

                    NPAInternalStage.getInstance().sendInternalStageLog(33, "The DB is recreated after removal, due to DB upgrade failure.");
                }

                NPALogger.i("DB New Version : " + newVersion + ", Upgrade Success : " + isUpgradeSuccess);
            } catch (Exception e) {
                NPAExceptionManager.getInstance().writeException(e);
            }
        }
    }

    /**
     * Reading the summary rows and then deleting them runs in one transaction, so the rows removed
     * are the rows just read. If the read throws, the list stays null, the scheduler is stopped,
     * and the method returns null.
     */
    public Map<String, Object> popSummaryInfo() {
        List<NPASummaryModel> summaryModelList = null;

        synchronized (LOCK) {
            try {
                getSQLiteDatabaseWithRetries().beginTransaction();

                // 1. Get summaryInfo
                summaryModelList = getTotalSummaryInfo();

                // 2. Delete summaryInfo
                String whereArgs = "DELETE FROM summary_info";

                executeSqlQuery(whereArgs);

                getSQLiteDatabaseWithRetries().setTransactionSuccessful();

            } catch (NPADatabaseException e) {
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);

            } finally {
                getSQLiteDatabaseWithRetries().endTransaction();
            }

            // The mapper turns the collected rows into a map. An empty summary table passes an
            // empty list, not null.
            return (summaryModelList == null) ? null : NPALogMapper.INSTANCE.convertToSummaryInfo(summaryModelList);
        }
    }

    /**
     * Also drops funnels, which onCreate never creates. IF EXISTS makes each drop of an absent
     * table a no-op.
     */
    public void removeAllTables(SQLiteDatabase db) {
        synchronized (LOCK) {
            NPALogger.w("Sqlite All table Remove.");

            String DROP_LOG_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log");
            String DROP_LOG_COMMON_INFO_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info");
            String DROP_SUMMARY_INFO_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_info");
            String DROP_SUMMARY_SUB_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_sub_info");
            String DROP_FUNNEL_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "funnels");

            db.execSQL(DROP_LOG_TABLE);
            db.execSQL(DROP_LOG_COMMON_INFO_TABLE);
            db.execSQL(DROP_SUMMARY_INFO_TABLE);
            db.execSQL(DROP_SUMMARY_SUB_TABLE);
            db.execSQL(DROP_FUNNEL_TABLE);
        }
    }

    /**
     * These CREATE statements match the ones in onCreate, so a schema change must be made in both
     * places.
     */
    public void resetLogTable(SQLiteDatabase db) {
        synchronized (LOCK) {
            String DROP_LOG_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log");
            String DROP_LOG_COMMON_INFO_TABLE = NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info");

            db.execSQL(DROP_LOG_TABLE);
            db.execSQL(DROP_LOG_COMMON_INFO_TABLE);

            // recreate log table.
            String CREATE_LOG_TABLE_QUERY = "CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, " +
                    "FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );";

            String CREATE_TABLE_LOG_COMMON_INFO_QUERY = "CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)";

            db.execSQL(CREATE_LOG_TABLE_QUERY);
            db.execSQL(CREATE_TABLE_LOG_COMMON_INFO_QUERY);
        }
    }

    /**
     * A count of zero or less gives null instead of an empty list. Otherwise the oldest logs
     * across all keys are returned, up to countOfLog.
     */
    public List<NPALogModel> getLogInfo(long countOfLog) throws NPADatabaseException {
        if (countOfLog <= 0) {
            NPALogger.e("Delete count less than 0.");
            return null;
        }

        String query = NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info " +
                        "ON log.log_key = log_common_info.log_key ORDER BY log.log_id ASC LIMIT %d ;",
                countOfLog);

        return getLogInfo(query, true);
    }

    /**
     * Selects log rows whose log_key has no common info row. They are read without columns 5 to 7,
     * so their time comes back as 0.
     */
    public List<NPALogModel> getLogNotExistLogKey() throws NPADatabaseException {
        String query = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type FROM log WHERE log_id IN " +
                "(SELECT log_id FROM log WHERE NOT EXISTS (SELECT log_key FROM log_common_info WHERE log.log_key = log_common_info.log_key));";

        return getLogInfo(query, false);
    }

    /**
     * Shared reader for the three log queries. An empty result gives null, not an empty list. Rows
     * with null contents are skipped. Failures are wrapped without being logged here.
     */
    private List<NPALogModel> getLogInfo(String query, boolean hasCommonInfo) throws NPADatabaseException {
        synchronized (LOCK) {

            try (Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();

                // getCount is checked before building the list, so an empty cursor falls through
                // to the null return below.
                if (cursor.getCount() != 0) {
                    List<NPALogModel> modelList = new ArrayList<>();

                    while (!cursor.isAfterLast()) {
                        long idx = cursor.getLong(0);
                        String contents = cursor.getString(1);

                        // A row with null contents is skipped without creating a model, so the
                        // result can hold fewer models than the cursor has rows.
                        if (contents == null) {
                            cursor.moveToNext();
                            continue;
                        }

                        long logTime = cursor.getLong(2);
                        String logType = cursor.getString(3);
                        int isNxlogType = cursor.getInt(4);
                        long timeDiff = 0;
                        boolean isSync = false;
                        String countryName = null;

                        // Only the join queries select columns 5 to 7; reading them for the
                        // unjoined query would run past its five columns.
                        if (hasCommonInfo) {
                            timeDiff = cursor.getLong(5);
                            isSync = cursor.getInt(6) == 1;
                            countryName = cursor.getString(7);
                        }

                        // 공통 정보가 없는 로그는 시간 값을 0으로 둔다
                        NPALogModel logModel = new NPALogModel(idx, logType, isNxlogType, contents, isSync, hasCommonInfo ? logTime + timeDiff : 0L, countryName, null);
                        // The time stored in the model is logTime plus timeDiff. For example,
                        // logTime 1000 with timeDiff 250 gives 1250.
                        modelList.add(logModel);
                        cursor.moveToNext();
                    }

                    return modelList;
                }
            } catch (Exception e) {
                throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
            }

            return null;
        }
    }
}
