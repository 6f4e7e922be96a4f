/*
 * Holds the table and column names and the SQL text for a SQLite log store, as constants that
 * callers fill with String.format-style placeholders (%d, %s) before running them. Rows in log
 * point by log_key at a row in log_common_info, which holds that key's time difference, time-sync
 * flag and country name. summary_info collects (log_type, summary_type) pairs, and
 * summary_sub_info keeps one begin time that is always read and updated at ROWID 1. The enum has a
 * single INSTANCE, but every member is static, so callers reach the text through the type.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

public enum NPADatabaseQuery {
    INSTANCE;

    //테이블명, 컬럼명
    public static final String TABLE_NAME_FUNNELS = "funnels";
    public static final String TABLE_NAME_LOG = "log";
    public static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    public static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    public static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
    /**
     * sqlite_sequence is SQLite's own table that records the highest AUTOINCREMENT value used for
     * each table; INSERT_LOG_COMMON_INFO_SEQ and SELECT_LOG_COMMON_INFO_SEQ read and write its
     * log_common_info row.
     */
    private static final String TABLE_NAME_SQLITE_SEQUENCE = "sqlite_sequence";
    private static final String COLUMN_SEQ = "seq";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_LOG_ID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_TIME_DIFF = "time_diff";
    private static final String COLUMN_TIME_SYNC = "time_sync";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";

    /**
     * Because log_key is the primary key of log_common_info, this count can only be 0 or 1.
     */
    public static final String SELECT_IS_EXIST_CURRENT_KEY = "SELECT COUNT(log_key) FROM log_common_info WHERE log_key = %d";
    /**
     * This is a where-clause without the WHERE keyword, for a delete helper; %s takes a
     * comma-separated id list such as "3, 4, 7".
     */
    public static final String DELETE_LOG_WHERE_SELECTED_LOG_ID = "log_id IN ( %s )";
    /**
     * deleteLogKey formats this with one key and deletes from log_common_info with it.
     */
    public static final String DELETE_LOG_COMMON_WHERE_LOG_KEY = "log_key = %d";
    public static final String INSERT_LOG_COMMON_INFO_SEQ = "INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );";
    /**
     * Only time_diff is given, so SQLite assigns the next AUTOINCREMENT log_key; createLogKey
     * inserts 0 here and then reads the new key back.
     */
    public static final String INSERT_TIME_DIFF = "INSERT INTO log_common_info (time_diff) VALUES ( %d );";
    /**
     * contents and log_type sit inside single quotes, so any quote in them has to be doubled
     * before formatting.
     */
    public static final String INSERT_LOG = "INSERT INTO log(contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( '%s', '%d', '%d', '%s', '%d' )";
    public static final String INSERT_LOG_KEY_WITH_INFO = "INSERT INTO log_common_info ( log_key, time_diff, time_sync, country_name) VALUES ( %d, %d, %d, '%s' );";
    /**
     * AUTOINCREMENT keys only grow, so the smallest key is the oldest one.
     */
    public static final String SELECT_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";
    /**
     * Used only when no begin time is stored yet; after that UPDATE_SUMMARY_BEGIN_TIME rewrites
     * the same single row.
     */
    public static final String INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )";
    public static final String SELECT_SUMMARY_INFO = "SELECT log_type, summary_type FROM summary_info";
    /**
     * There is no column list, so %s must be pre-built tuples in table order (log_type,
     * summary_type), e.g. "('click', 1), ('view', 1)".
     */
    public static final String INSERT_BULK_SUMMARY_INFO = "INSERT INTO summary_info VALUES %s;";
    public static final String DELETE_SUMMARY_INFO = "DELETE FROM summary_info";
    public static final String INSERT_SUMMARY_INFO = "INSERT INTO summary_info ( log_type, summary_type ) VALUES ( '%s', %d )";
    /**
     * summary_sub_info has no key column, so this and SELECT_SUMMARY_BEGIN_TIME address its first
     * row through SQLite's implicit ROWID.
     */
    public static final String UPDATE_SUMMARY_BEGIN_TIME = "UPDATE summary_sub_info SET summary_begin_time = %d WHERE ROWID = 1";
    public static final String SELECT_SUMMARY_BEGIN_TIME = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";
    public static final String SELECT_COUNTRY_NAME = "SELECT country_name FROM log_common_info WHERE log_key = %d ";
    /**
     * There is no ORDER BY or LIMIT, so which of the other keys comes first is left to SQLite.
     */
    public static final String SELECT_EXIST_LOG_KEY_EXCEPT_FOR = "SELECT log_key FROM log_common_info WHERE NOT log_key = %d ";
    /**
     * time_sync takes 1 or 0, because the repository converts its boolean before formatting.
     */
    public static final String UPDATE_TIME_DIFF_AND_TIME_SYNC = "UPDATE log_common_info SET time_diff = %d, time_sync = %d  WHERE log_key = %d;";
    public static final String UPDATE_COUNTRY_NAME = "UPDATE log_common_info SET country_name = '%s'  WHERE log_key = %d;";
    /**
     * The largest AUTOINCREMENT key is the row inserted most recently, which is how createLogKey
     * finds its new key.
     */
    public static final String SELECT_LATEST_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";
    /**
     * The table name is wrapped in single quotes inside the statement.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";
    public static final String SELECT_COUNT = "SELECT COUNT(log_id) FROM log";
    /**
     * Selects log rows whose log_key has no matching log_common_info row; these rows have no time
     * or country columns to join.
     */
    public static final String SELECT_LOG_WHERE_NOT_EXIST_LOG_KEY = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type FROM log WHERE log_id IN (SELECT log_id FROM log WHERE NOT EXISTS (SELECT log_key FROM log_common_info WHERE log.log_key = log_common_info.log_key));";
    /**
     * Returns rows across all keys, oldest first by log_id, capped at %d rows.
     */
    public static final String SELECT_LOG_INFO_WITH_LIMIT = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id ASC LIMIT %d ;";
    /**
     * Same columns and order as SELECT_LOG_INFO_WITH_LIMIT, but only for the single log_key given
     * first.
     */
    public static final String SELECT_LOG = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;";
    public static final String SELECT_LOG_COMMON_INFO_SEQ = "SELECT seq FROM sqlite_sequence WHERE name = 'log_common_info'";

    //알터쿼리 - 국가명
    public static final String ALTER_TABLE_ADD_COUNTRY_NAME = "ALTER TABLE log_common_info ADD COLUMN country_name TEXT DEFAULT NULL";

    //테이블 생성 쿼리
    public static final String CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_NAME_LOG + "(" +
                                                                  COLUMN_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                                  COLUMN_CONTENTS + " TEXT, " +
                                                                  COLUMN_LOG_TIME + " INTEGER, " +
                                                                  COLUMN_LOG_KEY + " INTEGER, " +
                                                                  COLUMN_LOG_TYPE + " TEXT, " +
                                                                  COLUMN_IS_NXLOG_TYPE + " INTEGER, " +
                                                                  "FOREIGN KEY(log_key) " +
                                                                  "REFERENCES " + TABLE_NAME_LOG_COMMON_INFO + " (" + COLUMN_LOG_KEY + ") " +
                                                                   ");";


    /**
     * AUTOINCREMENT keeps log_key values from being reused after deletes, and time_sync starts at
     * 0 when an insert leaves it out.
     */
    public static final String CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO + "(" +
                                                                              COLUMN_LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                                              COLUMN_TIME_DIFF + " INTEGER, " +
                                                                              COLUMN_TIME_SYNC + " INTEGER DEFAULT 0, " +
                                                                              COLUMN_COUNTRY_NAME + " TEXT" +
                                                                               ")";

    /**
     * Single-column table with no key; the queries above treat its first row as the only one.
     */
    public static final String CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO + "(" +
                                                                              COLUMN_SUMMARY_BEGIN_TIME + " INTEGER " +
                                                                               ");";

    /**
     * There is no primary key, so the same (log_type, summary_type) pair can be stored more than
     * once.
     */
    public static final String CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO + "(" +
                                                                           COLUMN_LOG_TYPE + " TEXT, " +
                                                                           COLUMN_SUMMARY_TYPE + " INTEGER " +
                                                                            ");";
}
