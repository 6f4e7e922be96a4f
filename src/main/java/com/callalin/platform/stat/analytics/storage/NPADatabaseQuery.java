/*
 * SQL text for a SQLite store of logs, kept as constants built by joining table and column names.
 * Statements marked with a Format note are java.util.Formatter templates that callers fill in
 * order, as NPALogRepositoryImpl does through NPAStringUtil.formatWithUSLocale. Text placed into a
 * quoted '%s' lands inside an SQL string literal, so any single quote in it must be doubled first.
 * log_common_info holds one row per log key with its time offset, sync flag and country. log holds
 * entries that point to a key. summary_info and summary_sub_info keep summary records and a single
 * begin time.
 */
package com.callalin.platform.stat.analytics.storage;

public enum NPADatabaseQuery {
    /**
     * The only enum constant; every query is static, so callers read them through the type and
     * never need this value.
     */
    INSTANCE;

    /**
     * Column names shared by the CREATE TABLE statements and the queries, so one change here
     * reaches every statement that uses the column.
     */
    private static final String COLUMN_SEQ = "seq";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_LOG_ID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_TIME_SYNC = "time_sync";
    private static final String COLUMN_TIME_DIFF = "time_diff";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";

    /*
     * Database table name
     */
    public static final String TABLE_NAME_FUNNELS = "funnels";
    /**
     * Public table names are for callers that pass a table to a helper, such as the
     * log_common_info delete in NPALogRepositoryImpl.deleteLogKey.
     */
    public static final String TABLE_NAME_LOG = "log";
    /**
     * SQLite's own table that stores the last AUTOINCREMENT value given out for each table; only
     * the queries in this enum refer to it.
     */
    private static final String TABLE_NAME_SQLITE_SEQUENCE = "sqlite_sequence";
    public static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    public static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    public static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";

    /*
     * Format : long, long, long, string
     */
    public static final String INSERT_LOG_KEY_WITH_INFO = "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " ( " + COLUMN_LOG_KEY + ", " +
            COLUMN_TIME_DIFF + ", " + COLUMN_TIME_SYNC + ", " + COLUMN_COUNTRY_NAME + ") VALUES ( %d, %d, %d, '%s' );";

    /*
     * Format : long
     */
    public static final String INSERT_TIME_DIFF = "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " ("
            + COLUMN_TIME_DIFF + ") VALUES ( %d );";

    /*
     * Format : long, long, long
     */
    public static final String UPDATE_TIME_DIFF_AND_TIME_SYNC = "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " SET " + COLUMN_TIME_DIFF + " = %d, " + COLUMN_TIME_SYNC + " = %d " +
            " WHERE " + COLUMN_LOG_KEY + " = %d;";

    /*
     * Format : long
     */
    public static final String DELETE_LOG_COMMON_WHERE_LOG_KEY = COLUMN_LOG_KEY + " = %d";

    /*
     * Format : string, long
     */
    public static final String UPDATE_COUNTRY_NAME = "UPDATE " + TABLE_NAME_LOG_COMMON_INFO +
            " SET " + COLUMN_COUNTRY_NAME + " = '%s' " +
            " WHERE " + COLUMN_LOG_KEY + " = %d;";

    /*
     * Format : string, long, long, string, int
     */
    public static final String INSERT_LOG = "INSERT INTO "+ TABLE_NAME_LOG +"(" + COLUMN_CONTENTS + ", " + COLUMN_LOG_TIME
            + ", " + COLUMN_LOG_KEY + ", " + COLUMN_LOG_TYPE + ", " + COLUMN_IS_NXLOG_TYPE
            + ") VALUES ( '%s', '%d', '%d', '%s', '%d' )";

    /*
     * Format : string, long
     */
    public final static String INSERT_LOG_COMMON_INFO_SEQ = "INSERT INTO " + TABLE_NAME_SQLITE_SEQUENCE + " (" +
            COLUMN_NAME + ", " + COLUMN_SEQ + ") VALUES ( '%s', %d );";

    /*
     * Format : string
     */
    public final static String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";

    /*
     * Format : int
     */
    public final static String SELECT_LOG_INFO_WITH_LIMIT = "SELECT " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", "
            + TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " + TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", "
            + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + ", " + TABLE_NAME_LOG_COMMON_INFO + "."
            + COLUMN_TIME_DIFF + ", " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", " + TABLE_NAME_LOG_COMMON_INFO + "."
            + COLUMN_COUNTRY_NAME
            + " FROM " + TABLE_NAME_LOG + " INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY
            + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY
            + " ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC LIMIT %d ;";

    /*
     * Format : string
     */
    public static final String DELETE_LOG_WHERE_SELECTED_LOG_ID = COLUMN_LOG_ID + " IN ( %s )";

    /*
     * Format : none
     */
    public final static String DELETE_SUMMARY_INFO = "DELETE FROM " + TABLE_NAME_SUMMARY_INFO;

    /*
     * Format : string, int
     */
    public final static String INSERT_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO
            + " ( " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE + " ) VALUES ( '%s', %d )";

    /*
     * Format : long
     */
    public final static String INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO " + TABLE_NAME_SUMMARY_SUB_INFO
            + " ( " + COLUMN_SUMMARY_BEGIN_TIME + " ) VALUES ( %d )";

    /*
     * Format : long
     */
    public final static String UPDATE_SUMMARY_BEGIN_TIME = "UPDATE " + TABLE_NAME_SUMMARY_SUB_INFO
            + " SET " + COLUMN_SUMMARY_BEGIN_TIME + " = %d" + " WHERE ROWID = 1";

    /**
     * log_id is an INTEGER PRIMARY KEY and cannot be NULL, so COUNT(log_id) equals the number of
     * rows in log.
     */
    public final static String SELECT_COUNT = "SELECT COUNT(" + COLUMN_LOG_ID + ") FROM " + TABLE_NAME_LOG;

    /**
     * Reads the last key handed out for log_common_info. SQLite adds this row on the first insert
     * into that table, so before then the query returns no row. INSERT_LOG_COMMON_INFO_SEQ writes
     * the same counter, and AUTOINCREMENT continues above whatever value it holds.
     */
    public final static String SELECT_LOG_COMMON_INFO_SEQ = "SELECT " +
            COLUMN_SEQ + " FROM " + TABLE_NAME_SQLITE_SEQUENCE +
            " WHERE " + COLUMN_NAME + " = '" + TABLE_NAME_LOG_COMMON_INFO + "'";

    /**
     * Descending order with LIMIT 1 yields the highest log_key, which with AUTOINCREMENT is the
     * most recently created one, or no row when the table is empty.
     */
    public final static String SELECT_LATEST_LOG_KEY = "SELECT " + COLUMN_LOG_KEY +
            " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " DESC LIMIT 1";

    /**
     * The ascending twin of SELECT_LATEST_LOG_KEY: the lowest, oldest key still present.
     */
    public final static String SELECT_LOG_KEY = "SELECT " + COLUMN_LOG_KEY + " FROM " +
            TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " ASC LIMIT 1;";

    /*
     * Format : long
     */
    public final static String SELECT_EXIST_LOG_KEY_EXCEPT_FOR = "SELECT " + COLUMN_LOG_KEY +
            " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE NOT " + COLUMN_LOG_KEY + " = %d ";

    /*
     * Format : long, int
     */
    public final static String SELECT_LOG = "SELECT " + TABLE_NAME_LOG +"." + COLUMN_LOG_ID + ","
            + " " + TABLE_NAME_LOG + "." + COLUMN_CONTENTS + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + "," + " "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME
            + " FROM " + TABLE_NAME_LOG + " "
            + "INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY
            + " WHERE " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " = %d"
            + " ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC LIMIT %d ;";

    /*
     * Format : int
     */
    public final static String SELECT_LATEST_LOG = "SELECT " + TABLE_NAME_LOG +"." + COLUMN_LOG_ID + ","
            + " " + TABLE_NAME_LOG + "." + COLUMN_CONTENTS + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + "," + " "
            + "" + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + "," + " "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", "
            + "" + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME
            + " FROM " + TABLE_NAME_LOG + " "
            + "INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY
            + " ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " DESC LIMIT %d ;";

    /*
     * Format : long
     */
    public final static String SELECT_IS_EXIST_CURRENT_KEY = "SELECT COUNT(" + COLUMN_LOG_KEY + ") FROM " + TABLE_NAME_LOG_COMMON_INFO +
            " WHERE " + COLUMN_LOG_KEY + " = %d";

    /*
     * Format : long
     */
    public final static String SELECT_COUNTRY_NAME = "SELECT " + COLUMN_COUNTRY_NAME + " FROM " +
            TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d ";

    /**
     * Selects log rows whose log_key has no matching row in log_common_info, for example entries
     * left after their key row was deleted. With log keys 3, 3 and 5 and only key 5 in
     * log_common_info, both key-3 rows are returned. A NULL log_key matches nothing, so such rows
     * are returned too. No common-info columns are selected because these rows have none to join.
     */
    public final static String SELECT_LOG_WHERE_NOT_EXIST_LOG_KEY = "SELECT " + TABLE_NAME_LOG +
            "." + COLUMN_LOG_ID  + ", "  + TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
            TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE +
            ", " + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE  + " FROM " +
            TABLE_NAME_LOG + " WHERE " + COLUMN_LOG_ID + " IN (SELECT " + COLUMN_LOG_ID +
            " FROM " + TABLE_NAME_LOG + " WHERE NOT EXISTS (SELECT " + COLUMN_LOG_KEY + " FROM " +
            TABLE_NAME_LOG_COMMON_INFO + " WHERE " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " +
            TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + "));";

    /**
     * summary_sub_info is meant to hold one row; the first row inserted into an empty table gets
     * ROWID 1, and UPDATE_SUMMARY_BEGIN_TIME rewrites that same row.
     */
    public final static String SELECT_SUMMARY_BEGIN_TIME = "SELECT " + COLUMN_SUMMARY_BEGIN_TIME +
            " FROM " + TABLE_NAME_SUMMARY_SUB_INFO + " WHERE ROWID = 1";

    /**
     * Returns every stored pair, duplicates included, since summary_info has no key;
     * DELETE_SUMMARY_INFO clears them all.
     */
    public final static String SELECT_SUMMARY_INFO = "SELECT " + COLUMN_LOG_TYPE + ", " +
            COLUMN_SUMMARY_TYPE + " FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * AUTOINCREMENT keeps a deleted log_key from being handed out again. time_sync defaults to 0,
     * so a row created by INSERT_TIME_DIFF starts unsynced and with a NULL country.
     */
    public final static String CREATE_LOG_COMMON_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO +
                    "(" +
                    COLUMN_LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TIME_DIFF + " INTEGER, " +
                    COLUMN_TIME_SYNC + " INTEGER DEFAULT 0, " +
                    COLUMN_COUNTRY_NAME + " TEXT" +
                    ")";

    /**
     * Each log row names its log_common_info row through log_key; SQLite checks this FOREIGN KEY
     * only when foreign key enforcement is switched on for the connection.
     */
    public final static String CREATE_LOG_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG + "("
                    + COLUMN_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_CONTENTS + " TEXT, "
                    + COLUMN_LOG_TIME + " INTEGER, "
                    + COLUMN_LOG_KEY + " INTEGER, "
                    + COLUMN_LOG_TYPE + " TEXT, "
                    + COLUMN_IS_NXLOG_TYPE + " INTEGER, "
                    + "FOREIGN KEY(" + COLUMN_LOG_KEY + ") "
                    + "REFERENCES "+ TABLE_NAME_LOG_COMMON_INFO + " (" + COLUMN_LOG_KEY + ") );";

    /**
     * No primary key: each summary record is just a log type and a summary type.
     */
    public final static String CREATE_SUMMARY_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO + "(" +
            COLUMN_LOG_TYPE + " TEXT, " +
            COLUMN_SUMMARY_TYPE + " INTEGER );";

    public final static String CREATE_SUMMARY_SUB_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO +
            "(" +
            COLUMN_SUMMARY_BEGIN_TIME + " INTEGER );";

    /**
     * Takes the whole VALUES list as one %s, for example "('a', 1), ('b', 2)" for two records.
     * With no column list, values must follow the table's column order: log_type, then
     * summary_type.
     */
    public final static String INSERT_BULK_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " VALUES %s;";

    /**
     * In SQLite this setting only changes an existing database file after a full VACUUM, or when
     * it runs before any table is created.
     */
    public final static String PRAGMA_AUTO_VACUUM_INCREMENTAL = "PRAGMA auto_vacuum = INCREMENTAL;";
    /**
     * Returns free pages to the file system; it has an effect only when auto_vacuum is
     * INCREMENTAL.
     */
    public final static String PRAGMA_INCREMENTAL_VACUUM = "PRAGMA incremental_vacuum;";

    /**
     * Adds country_name to a log_common_info table that lacks it; existing rows then read it as
     * NULL. SQLite rejects this statement if the column already exists.
     */
    public final static String ALTER_TABLE_ADD_COUNTRY_NAME = "ALTER TABLE log_common_info ADD COLUMN "
            + COLUMN_COUNTRY_NAME + " TEXT DEFAULT NULL";
}
