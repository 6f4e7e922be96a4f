/*
 * Single-instance enum of string builders for bulk SQL: one splits summary rows into VALUES
 * fragments of at most 400 rows, the other joins ids for an IN list. Both only build text; running
 * the statements is left to the caller.
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the value lists of NPADatabase's bulk statements.
 */
public enum NPADatabaseQueryUtil {
    INSTANCE;

    /**
     * Rows per INSERT, below SQLite's limit of 500 terms in one compound VALUES list.
     */
    private static final int SUMMARY_INSERT_CHUNK_SIZE = 400;

    /**
     * One "( 'logType', summaryType ), ..." fragment per chunk of logs, each to be run as its own
     * INSERT ... VALUES statement. Quotes in a log type are doubled; a null type is stored as NULL.
     */
    public List<String> createBulkSummaryInsertQuery(List<NPALogModel> logModelList, int summaryType) {
        List<String> queries = new ArrayList<>();
        // Null gives an empty list, so the caller runs no INSERT at all.
        if (logModelList == null) {
            return queries;
        }

        StringBuilder values = new StringBuilder();
        int rowCount = 0;
        for (NPALogModel logModel : logModelList) {
            // A separator goes before every row except the first of each chunk, since rowCount
            // restarts at zero per chunk.
            if (rowCount > 0) {
                values.append(", ");
            }
            String logType = logModel.getLogType();
            // A type a'b becomes 'a''b', and a null type becomes the bare word NULL.
            String typeValue = logType == null ? "NULL" : "'" + logType.replace("'", "''") + "'";
            // With summary type 2, the row for type click reads ( 'click', 2 ).
            values.append(NPAStringUtil.formatWithUSLocale("( %s, %d )", typeValue, summaryType));
            rowCount++;

            // With 950 logs this yields chunks of 400, 400 and 150 rows.
            if (rowCount == SUMMARY_INSERT_CHUNK_SIZE) {
                queries.add(values.toString());
                values.setLength(0);
                rowCount = 0;
            }
        }

        // Flushes the last partial chunk; an empty input list leaves rowCount at zero and yields
        // an empty list.
        if (rowCount > 0) {
            queries.add(values.toString());
        }
        return queries;
    }

    /**
     * The ids joined for an IN ( ... ) condition, for example "3, 4, 9".
     */
    public String createBulkLogIdsQuery(List<Long> logIdList) {
        StringBuilder ids = new StringBuilder();
        // An empty list gives an empty string; a null list or a null element throws.
        for (Long logId : logIdList) {
            if (ids.length() > 0) {
                ids.append(", ");
            }
            ids.append(logId.longValue());
        }
        return ids.toString();
    }
}
