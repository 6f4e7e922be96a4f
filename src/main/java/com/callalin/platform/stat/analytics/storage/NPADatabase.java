/*
 * Stores analytics log records and summary rows in a local SQLite database through one shared
 * SQLiteOpenHelper, and manages the schema when the stored version differs from DATABASE_VERSION.
 * Each row in the log table points by log_key to a row in log_common_info holding a time offset, a
 * sync flag and a country name. The read methods join the two tables so that returned log times
 * are already shifted by that offset. Every statement runs while holding the static LOCK, and
 * outside the open-helper callbacks the connection comes from getSQLiteDatabaseWithRetries, which
 * retries a failed open with a growing pause. insertLog and popSummaryInfo wrap their statements
 * in one transaction and, on a database exception, stop the log scheduler and record the error
 * instead of throwing.
 */
package com.callalin.platform.stat.analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPALogManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryModel;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPADatabase extends SQLiteOpenHelper {
  /**
   * Compared by SQLiteOpenHelper with the version stored in the file; a lower stored version runs
   * onUpgrade and a higher one runs onDowngrade.
   */
  private static final int DATABASE_VERSION = 8;
  /**
   * Total number of open attempts in getSQLiteDatabaseWithRetries, counting the first one.
   */
  private static final int DATABASE_OPEN_RETRY_MAX = 5;
  /**
   * Base pause in milliseconds, multiplied by the number of failed attempts so far before the next
   * try.
   */
  private static final int DATABASE_OPEN_RETRY_BACK_OFF = 400;
  public static final String DATABASE_NAME = "nxlog";

  // Table and column names
  private static final String LOG_TABLE_NAME = "log";
  private static final String LOG_COMMON_INFO_TABLE_NAME = "log_common_info";
  private static final String SUMMARY_TABLE_NAME = "summary_info";
  private static final String SUMMARY_SUB_TABLE_NAME = "summary_sub_info";
  /**
   * Only dropped, in removeAllTables; onCreate does not create this table.
   */
  private static final String FUNNEL_TABLE_NAME = "funnels";
  private static final String LOG_ID = "log_id";
  private static final String LOG_MESSAGE = "contents";
  private static final String LOG_TIME = "log_time";
  private static final String LOG_KEY = "log_key";
  private static final String LOG_TYPE = "log_type";
  private static final String LOG_NEXON_TYPE = "is_nxlog_type";
  private static final String TIME_DIFF = "time_diff";
  private static final String TIME_SYNC = "time_sync";
  private static final String COUNTRY_NAME = "country_name";
  private static final String SUMMARY_TYPE = "summary_type";
  private static final String SUMMARY_BEGIN_TIME = "summary_begin_time";

  /**
   * Static monitor shared by every method; Java monitors are reentrant, so a locked method calling
   * another locked method on the same thread does not block itself.
   */
  private final static Object LOCK = new Object();
  /**
   * Single shared helper handed out by getInstance.
   */
  private static NPADatabase INSTANCE;

  private NPADatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Returns null for a null context; otherwise the helper built on the first call is reused, and
   * contexts passed later are ignored.
   */
  public static NPADatabase getInstance(Context context) {
    if (context == null) {
      return null;
    }

    if (INSTANCE == null) {
      INSTANCE = new NPADatabase(context);
    }

    return INSTANCE;
  }


  /**
   * getWritableDatabase opens the file on first use and, at that point, runs onCreate, onUpgrade
   * or onDowngrade as the stored version requires.
   */
  private SQLiteDatabase getConnection() {
    SQLiteDatabase db;

    synchronized (LOCK) {
      try {
        db = getWritableDatabase();
      } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
        NPALogger.e("DB connection Exception :" + e);
        // Rethrown unchanged so getSQLiteDatabaseWithRetries can tell open and lock failures apart
        // from other errors and retry them.
        throw e;
      }
    }

    return db;
  }

  /**
   * Enables incremental auto_vacuum before creating the tables.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    synchronized (LOCK) {
      // Set before any table exists because SQLite only applies an auto_vacuum change to a
      // database that has no tables yet, unless a full VACUUM follows.
      db.execSQL("PRAGMA " + "auto_vacuum = " + "INCREMENTAL" + ";");
      // Same log table definition as in resetLogTable; a change to the columns has to be made in
      // both places and in the SELECTs of the getLogInfo variants.
      String sql = "CREATE TABLE " + "log"
              + "(" + LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
              + LOG_MESSAGE + " TEXT, "
              + LOG_TIME + " INTEGER, "
              + LOG_KEY + " INTEGER, "
              + LOG_TYPE + " TEXT, "
              + LOG_NEXON_TYPE + " INTEGER, "
              + "FOREIGN KEY(" + LOG_KEY + ") REFERENCES " + LOG_COMMON_INFO_TABLE_NAME + " (" + LOG_KEY + ")"
              + " );";
      db.execSQL(sql);
      // log_key is AUTOINCREMENT, so SQLite tracks its highest value in sqlite_sequence, which
      // getLogCommonInfoSeq and insertLogCommonInfoSeq read and write.
      db.execSQL("CREATE TABLE " + LOG_COMMON_INFO_TABLE_NAME + "(" + LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TIME_DIFF + " INTEGER, " + TIME_SYNC + " INTEGER DEFAULT 0, " + COUNTRY_NAME + " TEXT" + ")");
      // Summary rows hold a log type and a summary type; popSummaryInfo reads and clears them
      // together.
      db.execSQL("CREATE TABLE " + SUMMARY_TABLE_NAME + "(" + LOG_TYPE + " TEXT, " + SUMMARY_TYPE + " INTEGER );");
      // Holds a single begin time; getSummaryBeginTime reads only the row with ROWID 1.
      db.execSQL("CREATE TABLE " + SUMMARY_SUB_TABLE_NAME + "(" + SUMMARY_BEGIN_TIME + " INTEGER );");
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    synchronized (LOCK) {
      try {
        NPALogger.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
        boolean isSuccess = true;

        // try Column Add Upgrade
        if (oldVersion <= 5) {
          isSuccess = false;
        } else if (oldVersion == 6) {
          // If the ALTER fails, for example because the column already exists, isSuccess turns
          // false and the log tables are rebuilt below.
          isSuccess = addCountryNameColumn(db);
        }

        // databases older than version 8 are switched to incremental auto_vacuum
        if (oldVersion <= 7) {
          db.execSQL("PRAGMA " + "auto_vacuum = " + "INCREMENTAL" + ";");
        }

        // Frees pages left on the free list; this runs on every upgrade path, not only from
        // version 7 or lower.
        db.execSQL("PRAGMA incremental_vacuum;");

        // On failure the log tables are recreated, keeping the log key sequence
        if (isSuccess) {
          NPAInternalStage.getInstance().sendInternalStageLog(32, "The Database Upgrade succeeded.");
        } else {
          // Read from the db passed in rather than through getWritableDatabase, since asking the
          // helper for a connection while it is still upgrading would fail.
          int seq = getLogCommonInfoSeq(db);
          // Dropping an AUTOINCREMENT table also removes its sqlite_sequence row, so the saved
          // value must be written back afterwards. Summary tables are left untouched.
          resetLogTable(db);
          // Example: with a saved seq of 42, the next generated log_key becomes 43, so keys are
          // not reused after the rebuild.
          insertLogCommonInfoSeq(db, seq);
          NPAInternalStage.getInstance().sendInternalStageLog(33, "The DB is recreated after removal, due to DB upgrade failure.");
        }

        NPALogger.i("DB New Version : " + newVersion + ", Upgrade Success : " + isSuccess);
      } catch (Exception e) {
        // Any failure, including one from the rebuild, is recorded and swallowed, so opening the
        // database continues with whatever schema is left.
        NPAExceptionManager.getInstance().writeException(e);
      }
    }
  }

  /**
   * Stat SDK does not support downgrade db. so when db downgrade is called,
   * clear all data and recreate tables
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldDB, int newDB) {
    synchronized (LOCK) {
      NPALogger.i("DB downgrade, Old DB Version : " + oldDB + ", Current DB version : " + DATABASE_VERSION);
      // All stored logs and summaries are lost; onCreate then builds the current schema from
      // scratch.
      removeAllTables(db);
      onCreate(db);
      NPAInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
    }
  }

  /**
   * Table names are quoted and each drop uses IF EXISTS, so missing tables do not raise an error.
   */
  public void removeAllTables(SQLiteDatabase db) {
    synchronized (LOCK) {
      NPALogger.w("Sqlite All table Remove.");
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", LOG_TABLE_NAME));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", LOG_COMMON_INFO_TABLE_NAME));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", SUMMARY_TABLE_NAME));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", SUMMARY_SUB_TABLE_NAME));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", FUNNEL_TABLE_NAME));
    }
  }

  /**
   * Drops and recreates only the two log tables, discarding every stored log and its common info;
   * the caller must restore the log_key sequence afterwards if it needs continuity.
   */
  public void resetLogTable(SQLiteDatabase db) {
    synchronized (LOCK) {
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", LOG_TABLE_NAME));
      db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", LOG_COMMON_INFO_TABLE_NAME));
      String sql = "CREATE TABLE " + "log"
              + "(" + LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
              + LOG_MESSAGE + " TEXT, "
              + LOG_TIME + " INTEGER, "
              + LOG_KEY + " INTEGER, "
              + LOG_TYPE + " TEXT, "
              + LOG_NEXON_TYPE + " INTEGER, "
              + "FOREIGN KEY(" + LOG_KEY + ") REFERENCES " + LOG_COMMON_INFO_TABLE_NAME + " (" + LOG_KEY + ")"
              + " );";
      db.execSQL(sql);
      db.execSQL("CREATE TABLE " + LOG_COMMON_INFO_TABLE_NAME + "(" + LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TIME_DIFF + " INTEGER, " + TIME_SYNC + " INTEGER DEFAULT 0, " + COUNTRY_NAME + " TEXT" + ")");
    }
  }

  /**
   * Returns false instead of throwing when the ALTER fails, letting onUpgrade choose the rebuild
   * path.
   */
  public boolean addCountryNameColumn(SQLiteDatabase db) {
    synchronized (LOCK) {
      try {
        db.execSQL(NPAStringUtil.formatWithUSLocale("ALTER TABLE " + LOG_COMMON_INFO_TABLE_NAME + " ADD COLUMN " + COUNTRY_NAME + " TEXT DEFAULT NULL"));
      } catch (Exception e) {
        return false;
      }

      return true;
    }
  }

  /**
   * Must run after log_common_info exists, because SQLite creates sqlite_sequence only once an
   * AUTOINCREMENT table has been created.
   */
  public void insertLogCommonInfoSeq(SQLiteDatabase db, int seq) {
    synchronized (LOCK) {
      db.execSQL(NPAStringUtil.formatWithUSLocale("INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );", LOG_COMMON_INFO_TABLE_NAME, seq)); // Keep log key number
    }
  }

  // Escapes single quotes of a value placed inside an SQL string literal
  private static String escapeSqlString(String value) {
    // Doubles each single quote so the value stays inside its SQL string literal; for example it's
    // becomes it''s.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Returns true only when the common-info row (if needed) and the log row were both written
   * inside one committed transaction.
   */
  public boolean insertLog(String jsonTypeMessage, long logKey, long responseTime, String logType, boolean isNexonType, long timeDiff, boolean isSyncTime, String countryName) {
    boolean isSuccess = false;

    synchronized (LOCK) {
      try {
        // Both inserts share this transaction, so a log row never commits without its log_key row
        // being in place.
        getSQLiteDatabaseWithRetries().beginTransaction();
        // A log_key is inserted into log_common_info only the first time it is seen; later logs
        // with the same key reuse the stored offset, sync flag and country.
        if (isNotExistLogKey(logKey)) {
          insertLogKeyWithInfo(logKey, timeDiff, isSyncTime, countryName);
        }

        StringBuilder sb = new StringBuilder();
        String sql = sb
                .append("INSERT INTO ")
                .append(LOG_TABLE_NAME).append("(")
                .append(LOG_MESSAGE).append(", ")
                .append(LOG_TIME).append(", ")
                .append(LOG_KEY).append(", ")
                .append(LOG_TYPE).append(", ")
                .append(LOG_NEXON_TYPE)
                .append(") VALUES ( ")
                .append("'%s', '%d', '%d', ")
                .append("'%s', '%d'" + " )")
                .toString();

        int nexonTypeNumber = isNexonType ? 1 : 0;

        // Numbers are written as quoted literals; the INTEGER columns convert them back to
        // integers when stored.
        executeSqlQuery(NPAStringUtil.formatWithUSLocale(sql, escapeSqlString(jsonTypeMessage), responseTime, logKey, escapeSqlString(logType), nexonTypeNumber));
        getSQLiteDatabaseWithRetries().setTransactionSuccessful();
        isSuccess = true;
      } catch (NPADatabaseException npaDatabaseException) {
        NPALogManager.getInstance().stopScheduler(-1);
        NPAExceptionManager.getInstance().writeException(npaDatabaseException);
      } finally {
        // Without setTransactionSuccessful having run, endTransaction rolls back both inserts.
        getSQLiteDatabaseWithRetries().endTransaction();
      }
    }

    return isSuccess;
  }

  /**
   * Takes no lock of its own; locking comes from executeSqlQuery, and insertLog calls it while
   * already holding LOCK and inside its transaction.
   */
  public void insertLogKeyWithInfo(long logKey, long timeDiff, boolean isSyncedTime, String countryName) throws NPADatabaseException {
    StringBuilder sb = new StringBuilder();
    String sql = sb
            .append("INSERT INTO ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(" ( ")
            .append(LOG_KEY).append(", ")
            .append(TIME_DIFF).append(", ")
            .append(TIME_SYNC).append(", ")
            .append(COUNTRY_NAME)
            .append(")")
            .append(" VALUES ( %d, %d, %d, %s );")
            .toString();

    int isSyncedTimeNumber = isSyncedTime ? 1 : 0;

    // A null country is written as SQL NULL; any other value is quoted and escaped, so KR becomes
    // 'KR'.
    executeSqlQuery(NPAStringUtil.formatWithUSLocale(sql, logKey, timeDiff, isSyncedTimeNumber,
            countryName == null ? "NULL" : "'" + escapeSqlString(countryName) + "'"));
  }

  /**
   * Returns without writing when the list is null or empty, or when no value groups are built; no
   * transaction is opened here.
   */
  public void insertBulkSummaryInfo(List<NPALogModel> logInfoList, int summaryColumnType) throws NPADatabaseException {
    synchronized (LOCK) {
      if (NPAEmptyUtil.isNullOrEmpty(logInfoList)) {
        return;
      }

      // Each string returned is expected to be the value part placed after VALUES in one INSERT
      // statement.
      List<String> query = NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(logInfoList, summaryColumnType);

      if (NPAEmptyUtil.isNullOrEmpty(query)) {
        return;
      }

      for (int i = 0; i < query.size(); i++) {
        String sql = NPAStringUtil.formatWithUSLocale("INSERT INTO %s VALUES %s;", SUMMARY_TABLE_NAME, query.get(i));
        executeSqlQuery(sql);
      }
    }
  }

  /**
   * Every failure, whatever its type, is logged with the query text and converted to
   * NPADatabaseException.
   */
  public void executeSqlQuery(String query) throws NPADatabaseException {
    synchronized (LOCK) {
      try {
        getSQLiteDatabaseWithRetries().execSQL(query);
      } catch (Exception e) {
        NPALogger.e("Exception " + e.toString() + ", Query : " + query);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }


  /**
   * The caller owns the returned cursor and must close it; the methods here use try-with-resources
   * for that.
   */
  private Cursor executeSqlQueryForCursor(String query) {
    synchronized (LOCK) {
      return getSQLiteDatabaseWithRetries().rawQuery(query, null);
    }
  }

  /**
   * The given values are matched against log_id, not log_key; returns the number of rows deleted,
   * or 0 with a warning for a null or empty list.
   */
  public int deleteLog(List<Long> logKeyList) throws NPADatabaseException {
    synchronized (LOCK) {

      if (!NPAEmptyUtil.isNullOrEmpty(logKeyList)) {
        String conditionSql = NPAStringUtil.formatWithUSLocale("%s IN ( %s )", LOG_ID, NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(logKeyList));
        return deleteSqlQuery(LOG_TABLE_NAME, conditionSql);
      } else {
        NPALogger.w("Delete DataList Null OR Empty : " + logKeyList);
      }

      return 0;
    }
  }

  /**
   * conditionSql is passed as the WHERE clause with no bound arguments, so it must already be
   * complete SQL.
   */
  public int deleteSqlQuery(String tableName, String conditionSql) throws NPADatabaseException {
    synchronized (LOCK) {
      try {
        return getSQLiteDatabaseWithRetries().delete(tableName, conditionSql, null);
      } catch (Exception e) {
        NPALogger.e("Exception " + e.toString());
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  public void vacuumDatabase() throws NPADatabaseException {
    synchronized (LOCK) {
      String sql = "PRAGMA incremental_vacuum;";

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  /**
   * Returns 0 when log_common_info is empty.
   */
  public long getLatestLogKey() throws NPADatabaseException {
    synchronized (LOCK) {
      long latestLogKey = 0L;
      String sql = "SELECT " + LOG_KEY + " FROM " + LOG_COMMON_INFO_TABLE_NAME + " ORDER BY " + LOG_KEY + " DESC LIMIT 1";

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          // The loop body runs at most once; it only guards against an empty result.
          while (!cursor.isAfterLast()) {
            latestLogKey = cursor.getLong(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return latestLogKey;
    }
  }

  /**
   * Returns 0 when log_common_info is empty, the same value as for a stored key of 0.
   */
  public long getOldestLogKey() throws NPADatabaseException {
    long oldestLogKey = 0L;

    synchronized (LOCK) {
      String sql = "SELECT " + LOG_KEY + " FROM " + LOG_COMMON_INFO_TABLE_NAME + " ORDER BY " + LOG_KEY + " ASC LIMIT 1;";

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            oldestLogKey = cursor.getLong(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return oldestLogKey;
    }
  }

  /**
   * Returns any one key other than exceptKey, whichever row the query yields first, or -1 when no
   * other key is stored.
   */
  public long getExistLogKeyExceptFor(long exceptKey) throws NPADatabaseException {
    synchronized (LOCK) {
      long existLogKey = -1L;
      String sql = NPAStringUtil.formatWithUSLocale("SELECT " + LOG_KEY + " FROM " + LOG_COMMON_INFO_TABLE_NAME + " WHERE NOT " + LOG_KEY + " = %d ", exceptKey);

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            existLogKey = cursor.getLong(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return existLogKey;
    }
  }

  /**
   * COUNT always yields exactly one row, so the result is true exactly when that count is 0.
   */
  public boolean isNotExistLogKey(long logKey) throws NPADatabaseException {
    synchronized (LOCK) {
      boolean isNotExistLogKey = false;
      String sql = NPAStringUtil.formatWithUSLocale(
              "SELECT COUNT(" + LOG_KEY + ") FROM " + LOG_COMMON_INFO_TABLE_NAME + " WHERE " + LOG_KEY
                      + " = %d", logKey);

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            isNotExistLogKey = cursor.getLong(0) == 0;

            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return isNotExistLogKey;
    }
  }

  /**
   * Counts rows in the log table only, whether or not their log_key has a common-info row.
   */
  public int getLogCount() throws NPADatabaseException {
    synchronized (LOCK) {
      int count = 0;
      String sql = "SELECT COUNT(" + LOG_ID + ") FROM " + LOG_TABLE_NAME;

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return count;
    }
  }

  /**
   * Newest logs first, by descending log_id, at most count rows; logs without a matching
   * common-info row are left out by the inner join.
   */
  public List<NPALogModel> getLatestLogInfo(int count) throws NPADatabaseException {
    StringBuilder sb = new StringBuilder();
    String sql = sb
            .append("SELECT ").append(LOG_TABLE_NAME).append(".").append(LOG_ID).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_MESSAGE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TIME).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TYPE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_NEXON_TYPE).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_DIFF).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_SYNC).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(COUNTRY_NAME)
            .append(" FROM ").append(LOG_TABLE_NAME)
            .append(" INNER JOIN ").append(LOG_COMMON_INFO_TABLE_NAME)
            .append(" ON ").append(LOG_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" = ").append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" ORDER BY ").append(LOG_TABLE_NAME).append(".").append(LOG_ID)
            .append(" DESC LIMIT %d ;")
            .toString();


    return getLogInfo(NPAStringUtil.formatWithUSLocale(sql, count), true);
  }


  /**
   * Logs of a single log_key, oldest first, at most count rows.
   */
  public List<NPALogModel> getLogInfo(long key, int count) throws NPADatabaseException {
    StringBuilder sb = new StringBuilder();
    String sql = sb
            .append("SELECT ").append(LOG_TABLE_NAME).append(".").append(LOG_ID).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_MESSAGE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TIME).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TYPE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_NEXON_TYPE).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_DIFF).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_SYNC).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(COUNTRY_NAME)
            .append(" FROM ").append(LOG_TABLE_NAME)
            .append(" INNER JOIN ").append(LOG_COMMON_INFO_TABLE_NAME)
            .append(" ON ").append(LOG_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" = ").append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" WHERE ").append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" = %d")
            .append(" ORDER BY ").append(LOG_TABLE_NAME).append(".").append(LOG_ID)
            .append(" ASC LIMIT %d ;")
            .toString();

    return getLogInfo(NPAStringUtil.formatWithUSLocale(sql, key, count), true);
  }


  /**
   * Oldest logs first across all keys; a count of 0 or less returns null without querying.
   */
  public List<NPALogModel> getLogInfo(long count) throws NPADatabaseException {
    if (count <= 0) {
      NPALogger.e("Delete count less than 0.");
      return null;
    }

    StringBuilder sb = new StringBuilder();
    String sql = sb
            .append("SELECT ").append(LOG_TABLE_NAME).append(".").append(LOG_ID).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_MESSAGE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TIME).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TYPE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_NEXON_TYPE).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_DIFF).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(TIME_SYNC).append(", ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(COUNTRY_NAME)
            .append(" FROM ").append(LOG_TABLE_NAME)
            .append(" INNER JOIN ").append(LOG_COMMON_INFO_TABLE_NAME)
            .append(" ON ").append(LOG_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" = ").append(LOG_COMMON_INFO_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" ORDER BY ").append(LOG_TABLE_NAME).append(".").append(LOG_ID)
            .append(" ASC LIMIT %d ;")
            .toString();


    return getLogInfo(NPAStringUtil.formatWithUSLocale(sql, count), true);
  }

  /**
   * Returns the logs whose logKey is not registered in the COMMON_INFO table.
   */
  public List<NPALogModel> getLogNotExistLogKey() throws NPADatabaseException {
    // The NOT EXISTS subquery selects log rows whose log_key has no common-info row; no
    // common-info columns are selected, so the times come back as 0.
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_ID).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_MESSAGE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TIME).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_TYPE).append(", ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_NEXON_TYPE)
            .append(" FROM ").append(LOG_TABLE_NAME)
            .append(" WHERE ").append(LOG_ID)
            .append(" IN (SELECT ").append(LOG_ID).append(" FROM ")
            .append(LOG_TABLE_NAME).append(" WHERE NOT EXISTS (SELECT ")
            .append(LOG_KEY).append(" FROM ")
            .append(LOG_COMMON_INFO_TABLE_NAME).append(" WHERE ")
            .append(LOG_TABLE_NAME).append(".").append(LOG_KEY)
            .append(" = ").append(LOG_COMMON_INFO_TABLE_NAME)
            .append(".").append(LOG_KEY).append(")")
            .append(");");


    return getLogInfo(sb.toString(), false);
  }

  /**
   * isSpecificationJoin tells whether the query also selected time_diff, time_sync and
   * country_name after the five log columns; the column order of every caller's SELECT must match
   * the index reads here.
   */
  private List<NPALogModel> getLogInfo(String sql, boolean isSpecificationJoin) throws NPADatabaseException {
    synchronized (LOCK) {
      try (Cursor cursor = executeSqlQueryForCursor(sql)) {

        cursor.moveToFirst();

        // An empty result gives null, not an empty list; a result whose rows all have null
        // messages gives an empty list.
        if (cursor.getCount() == 0) {
          return null;
        }

        List<NPALogModel> logList = new ArrayList<>();

        while (!cursor.isAfterLast()) {
          int index = 0;
          long logId = cursor.getLong(index++);
          String message = cursor.getString(index++);

          // Rows with a null message are skipped and never returned.
          if (message == null) {
            cursor.moveToNext();
            continue;
          }

          long logTime = cursor.getLong(index++);
          String type = cursor.getString(index++);
          int isNexonTypeResponse = cursor.getInt(index++);

          boolean isSyncedTime = false;
          long timeDiff = 0L;
          String countryName = null;

          if (isSpecificationJoin) {
            timeDiff = cursor.getLong(index++);
            int isSyncedTimeResponse = cursor.getInt(index++);
            isSyncedTime = (isSyncedTimeResponse == 1);
            countryName = cursor.getString(index++);
            // Stored time plus offset; for example a log_time of 1000 with a time_diff of 50 is
            // returned as 1050.
            logTime = logTime + timeDiff;
          } else {
            // Without the joined offset, the time is reported as 0, and the sync flag and country
            // keep their defaults of false and null.
            logTime = 0L;
          }

          logList.add(new NPALogModel(logId, type, isNexonTypeResponse, message, isSyncedTime, logTime, countryName, null));
          cursor.moveToNext();
        }

        return logList;
      } catch (Exception e) {
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }
    }
  }

  /**
   * @return if value is nil then return 0
   */
  public long getSummaryBeginTime() throws NPADatabaseException {
    synchronized (LOCK) {
      long summaryBeginTime = 0L;
      String sql = "SELECT " + SUMMARY_BEGIN_TIME + " FROM " + SUMMARY_SUB_TABLE_NAME + " WHERE ROWID = 1";

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            summaryBeginTime = cursor.getLong(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return summaryBeginTime;
    }
  }

  /**
   * Returns an empty list, not null, when the summary table has no rows.
   */
  private List<NPASummaryModel> getTotalSummaryInfo() throws NPADatabaseException {
    synchronized (LOCK) {
      List<NPASummaryModel> summaryInfoList = new ArrayList<>();
      String sql = "SELECT " + LOG_TYPE + ", " + SUMMARY_TYPE + " FROM " + SUMMARY_TABLE_NAME;

      try {
        try (Cursor cursor = executeSqlQueryForCursor(sql)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            int index = 0;
            String logType = cursor.getString(index++);
            int summaryType = cursor.getInt(index++);
            summaryInfoList.add(new NPASummaryModel(logType, summaryType));
            cursor.moveToNext();
          }
        }
      } catch (Exception e) {
        NPALogger.e("Exception : " + e.toString() + ", Query : " + sql);
        throw NPAExceptionManager.getInstance().createNPADatabaseException(e);
      }

      return summaryInfoList;
    }
  }

  /**
   * Reads all summary rows and deletes them in one transaction, so a row is not cleared without
   * first being read.
   */
  public Map<String, Object> popSummaryInfo() {
    synchronized (LOCK) {
      List<NPASummaryModel> arr = null;

      try {
        getSQLiteDatabaseWithRetries().beginTransaction();
        arr = getTotalSummaryInfo();
        executeSqlQuery("DELETE FROM " + SUMMARY_TABLE_NAME);
        getSQLiteDatabaseWithRetries().setTransactionSuccessful();
      } catch (NPADatabaseException npaDatabaseException) {
        // When the read fails, arr stays null and the method returns null after the rollback.
        NPALogManager.getInstance().stopScheduler(-1);
        NPAExceptionManager.getInstance().writeException(npaDatabaseException);
      } finally {
        getSQLiteDatabaseWithRetries().endTransaction();
      }

      if (arr != null) {
        return NPALogMapper.INSTANCE.convertToSummaryInfo(arr);
      }

      return null;
    }

  }

  /**
   * Works on the given db instead of the shared connection so it can run inside onUpgrade; returns
   * 0 when there is no sequence row or the query fails, and only logs the error.
   */
  public int getLogCommonInfoSeq(SQLiteDatabase db) {
    synchronized (LOCK) {
      int res = 0;
      String sql = "SELECT " + "seq" + " FROM " + "sqlite_sequence" + " WHERE name = '" + LOG_COMMON_INFO_TABLE_NAME + "'";

      try {
        try (Cursor cursor = db.rawQuery(sql, null)) {
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {
            res = cursor.getInt(0);
            break;
          }
        }
      } catch (Exception e) {
        NPALogger.e("getLogCommonInfoSeq, " + e.toString());
      }

      return res;
    }
  }

  /**
   * Retries only open and lock failures; any other exception from getConnection propagates at
   * once.
   */
  private SQLiteDatabase getSQLiteDatabaseWithRetries() {
    synchronized (LOCK) {

      RuntimeException exception = null;

      int tryCount = 0;

      while (true) {
        try {

          return getConnection();
        } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
          // SQLiteCantOpenDatabaseException: the database file could not be opened
          // SQLiteDatabaseLockedException: the database is locked
          if (exception == null) {
            // The first failure is the one thrown at the end, while the stage log carries the
            // message of the last failure.
            exception = e;
          }

          tryCount++;

          // With five attempts the pauses are 400, 800, 1200 and 1600 ms, about four seconds in
          // all, before the fifth failure is thrown. LOCK stays held during the pauses, so other
          // threads wait too.
          if (tryCount >= DATABASE_OPEN_RETRY_MAX) {
            NPAInternalStage.getInstance().sendInternalStageLog(4, NPAStringUtil.formatWithUSLocale("Failed to open database:(%s)", e.getMessage()));
            throw exception;
          }

          // wait longer before each retry
          SystemClock.sleep(DATABASE_OPEN_RETRY_BACK_OFF * tryCount);
        }
      }

    }
  }
}
