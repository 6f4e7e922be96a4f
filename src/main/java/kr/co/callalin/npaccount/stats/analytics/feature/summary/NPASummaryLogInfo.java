/*
 * Holds the constant keys, status values and type name used when building summary logs.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.summary;

public class NPASummaryLogInfo {
    public final static String KEY_TOTAL = "total";
    public final static String KEY_COUNT = "count";
    public final static String KEY_FAILED_MESSAGES = "failed_messages";
    public final static String KEY_REQUESTED_MESSAGES = "requested_messages";
    public final static String KEY_SENT_MESSAGES = "sent_messages";
    public static final String KEY_DELETED_MESSAGES = "deleted_messages";
    public final static String KEY_BEGIN_DATETIME = "begin_datetime";
    public final static String KEY_END_DATETIME = "end_datetime";
    public final static String KEY_TYPENAME = "typename";
    public final static String KEY_SUMMARY_TYPE = "summary_type";
    public final static String KEY_LOG_SERVER_PROTOCOL = "log_server_protocol";
    public final static String KEY_LOG_SERVER_ADDRESS = "log_server_address";

    /**
     * Status values run 0 to 4 in this order: ignored, failed, requested, sent, deleted.
     */
    public static final int VALUE_SUMMARY_IGNORED = 0;
    public static final int VALUE_SUMMARY_FAILED = 1;
    public static final int VALUE_SUMMARY_REQUESTED = 2;
    public static final int VALUE_SUMMARY_SENT = 3;
    public static final int VALUE_SUMMARY_DELETED = 4;

    public static final String TYPE_SDK_SUMMARY = "NXLog_SdkSummary";
}
