/*
 * Constants for SDK summary logs: a type name, integer summary types 0 to 4, and map keys for the
 * time range, type name, counts and log server details.
 */
package com.callalin.platform.stat.analytics.feature.summary;

public class NPASummaryLogInfo {
  // type
  public static final String TYPE_SDK_SUMMARY = "NXLog_SdkSummary";

  // summary type
  public static final int VALUE_SUMMARY_IGNORED = 0;
  public static final int VALUE_SUMMARY_FAILED = 1;
  public static final int VALUE_SUMMARY_REQUESTED = 2;
  public static final int VALUE_SUMMARY_SENT = 3;
  public static final int VALUE_SUMMARY_DELETED = 4;

  // key
  public static final String KEY_BEGIN_DATETIME = "begin_datetime";
  public static final String KEY_END_DATETIME = "end_datetime";
  public static final String KEY_SUMMARY_TYPE = "summary_type";
  public static final String KEY_TYPENAME = "typename";
  public static final String KEY_COUNT = "count";
  public static final String KEY_TOTAL = "total";
  public static final String KEY_LOG_SERVER_ADDRESS = "log_server_address";
  public static final String KEY_LOG_SERVER_PROTOCOL = "log_server_protocol";

  //default_summary type
  public static final String KEY_REQUESTED_MESSAGES = "requested_messages";
  public static final String KEY_SENT_MESSAGES = "sent_messages";
  public static final String KEY_FAILED_MESSAGES = "failed_messages";
  public static final String KEY_DELETED_MESSAGES = "deleted_messages";
}
