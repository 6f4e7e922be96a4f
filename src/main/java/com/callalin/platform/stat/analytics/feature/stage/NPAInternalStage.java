/*
 * Builds stability logs that mark internal SDK milestones, each a stage code paired with a comment
 * string, and posts them to the log server. A lazily created singleton owns a queue of prebuilt
 * log maps. sendInternalStageLog does nothing unless the on flag has been set. Otherwise it builds
 * a complete map through createCompleteLog and either queues it or, once the game screen has been
 * entered, drains the queue oldest first and then posts the new map asynchronously.
 * createCompleteLog uses the shared log info when that has been initialized, and otherwise
 * assembles a fallback map from device and package data.
 */
package com.callalin.platform.stat.analytics.feature.stage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

public class NPAInternalStage {
  public static final String META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn";

  /**
   * Codes 1 to 10 pair by name with the comment strings below.
   */
  public static final int INTERNAL_STAGE_CODE_START_INITIALIZE = 1;
  public static final int INTERNAL_STAGE_CODE_SYSTEM_INFO_INITIALIZED = 2;
  public static final int INTERNAL_STAGE_CODE_SUCCESS_DB_OPEN = 3;
  public static final int INTERNAL_STAGE_CODE_FAIL_DB_OPEN = 4;
  public static final int INTERNAL_STAGE_CODE_ENTERED_GAME_SCREEN = 5;
  public static final int INTERNAL_STAGE_CODE_ENQUEUED_LOG_FIRSTLY = 6;
  public static final int INTERNAL_STAGE_CODE_SUCCESS_TIME_SYNC = 7;
  public static final int INTERNAL_STAGE_CODE_FAIL_TIME_SYNC = 8;
  public static final int INTERNAL_STAGE_CODE_SEND_LOG_FIRSTLY = 9;
  public static final int INTERNAL_STAGE_CODE_LOG_IN_FIRSTLY = 10;

  /**
   * The FAIL_DB_OPEN and FAIL_TIME_SYNC messages are String.format templates. sendInternalStageLog
   * sends a comment as given, so the placeholders stay literal unless the caller formats them
   * first.
   */
  public static final String INTERNAL_STAGE_COMMENT_START_INITIALIZE = "Start Nexon Analytics initialize.";
  public static final String INTERNAL_STAGE_COMMENT_SYSTEM_INFO_INITIALIZED = "System information has been initialized.";
  public static final String INTERNAL_STAGE_COMMENT_SUCCESS_DB_OPEN = "The Database has been opened.";
  public static final String INTERNAL_STAGE_COMMENT_FAIL_DB_OPEN = "Failed to open database:(%s)";
  public static final String INTERNAL_STAGE_COMMENT_ENTERED_GAME_SCREEN = "It has been enter game screen for the first time.";
  public static final String INTERNAL_STAGE_COMMENT_ENQUEUED_LOG_FIRSTLY = "The NXLog enqueued for the first time.";
  public static final String INTERNAL_STAGE_COMMENT_SUCCESS_TIME_SYNC = "synchronization operation is complete.";
  public static final String INTERNAL_STAGE_COMMENT_FAIL_TIME_SYNC = "synchronization operation is error. status code:%d, error:%s";
  public static final String INTERNAL_STAGE_COMMENT_SEND_LOG_FIRSTLY = "Succeeded to send NXLog for the first time.";
  public static final String INTERNAL_STAGE_COMMENT_LOG_IN_FIRSTLY = "Account Login for the first time.";

  /**
   * The database lifecycle codes form a separate range starting at 31, apart from the startup
   * codes 1 to 10.
   */
  public static final int INTERNAL_STAGE_CODE_DB_DOWNGRADE = 31;
  public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_SUCCESS = 32;
  public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_FAILURE_AND_RECREATION = 33;

  public static final String INTERNAL_STAGE_COMMENT_DB_DOWNGRADE = "The Database Downgrade is completed.";
  public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_SUCCESS = "The Database Upgrade succeeded.";
  public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_FAILURE_AND_RECREATION = "The DB is recreated after removal, due to DB upgrade failure.";

  private static NPAInternalStage instance = null;

  /**
   * Holds complete log maps built before the game screen was entered, in arrival order.
   */
  private Queue<Map> internalLogQueue;
  private NPANetwork network;
  private NPALogInfo logInfo;

  /**
   * Defaults to false, so every send is rejected until setInternalStageOn(true) is called.
   */
  private boolean internalStageOn;

  private NPAInternalStage() {
    internalLogQueue = new LinkedList<>();
    network = NPANetwork.getInstance();

    logInfo = NPALogInfo.getInstance();
  }

  public static NPAInternalStage getInstance() {
    if (instance == null) {
      instance = new NPAInternalStage();
    }

    return instance;
  }

  /**
   * Returns true only when the log was posted. It returns false both when the flag is off and when
   * the log was queued. For example, with two logs queued before entry, a third call made after
   * entry posts three requests: the two queued logs first, then the new one.
   */
  public boolean sendInternalStageLog(int stageCode, String comment) {
    if (!internalStageOn) {
      NPALogger.e("Internal Stage Log OFF.");
      return false;
    }

    NPAStabilityLog log = new NPAStabilityLog(0, true);
    log.setStageCode(stageCode);
    log.setComment(comment);
    log.createLogBody();
    // The map is built now, so createdate records when the stage happened; a queued log keeps that
    // time when it is sent later.
    Map completeLog = createCompleteLog(log);

    if (NPALogInfo.getInstance().isEnterGameScreen()) {
      // Queued logs are drained only here, on the first call made after entry, before the current
      // log is posted.
      while (!internalLogQueue.isEmpty()) {
        Map queuedLog = internalLogQueue.poll();

        NPALogger.d("Send Internal StabilityLog!");
        network.postNxLogToAsync(NPAConvertUtil.convertMapToString(queuedLog), NPALogSendWorker.getDomain());
      }

      network.postNxLogToAsync(NPAConvertUtil.convertMapToString(completeLog), NPALogSendWorker.getDomain());
      NPALogger.d("Send Internal Stability Log. Stage Code : " + stageCode + ", Comment : " + comment);
      return true;
    } else {
      internalLogQueue.offer(completeLog);
      NPALogger.d("Queueing Internal Stability Log. Stage Code : " + stageCode + ", Comment : " + comment);
    }

    return false;
  }

  /**
   * In both branches createdate, timesync and countryname are written last. As a result, the final
   * countryname always comes from NPALogInfo and replaces the locale country put in by the
   * fallback branch.
   */
  public Map createCompleteLog(NPAStabilityLog log) {
    Map retLog;

    if (NPALogInfo.getInstance().isInitLogInfo()) {
      log.createLog(NPALogInfo.getInstance());
      retLog = log.getLog();
    } else {
      retLog = new HashMap();
      retLog.put("type", "stability");
      retLog.put("stability", log.getNXLogBody());

      PackageInfo packageInfo;
      Context context = NPAContextManager.getInstance().getContext();

      retLog.put("osname", "Android " + Build.VERSION.RELEASE);
      retLog.put("uuid2", NPALogInfo.getInstance().loadMachineId(context));
      retLog.put("sdk_iid", NPALogInfo.getInstance().getSdkIid());
      retLog.put("datasender", "10410000");

      // The appversion keys are left out when package info is null.
      packageInfo = NPASystemInfo.getPackageInfo(context);
      if (packageInfo != null) {
        retLog.put("appversion", packageInfo.versionName);
        retLog.put("appversioncode", packageInfo.versionCode);
      }

      retLog.put("devicename", Build.MODEL);
      retLog.put("appid", context.getApplicationContext().getPackageName());
      retLog.put("countryname", Locale.getDefault().getCountry());
      retLog.put("applocale", NPASystemInfo.getInstance().getAppLocale());
      retLog.put("sequenceno", NPALogInfo.getInstance().getSequenceNo());
      retLog.put("typeseqno", NPALogInfo.getInstance().getTypeSequenceNo("stability"));
      retLog.put("serviceid", NPALogInfo.getInstance().getServiceId());
      retLog.put("currentstep", 4);

      // testcaseid is added only when it is nonzero.
      if (NPALogInfo.getInstance().getTestcaseid() != 0) {
        retLog.put("testcaseid", logInfo.getTestcaseid());
      }
    }

    retLog.put("createdate", NPAConvertUtil.convertToTimeString(System.currentTimeMillis()));
    retLog.put("timesync", NPALogInfo.getInstance().isTimeSync());
    retLog.put("countryname", NPALogInfo.getInstance().getCountryName());

    return retLog;
  }

  public Queue<Map> getInternalLogQueue() {
    return internalLogQueue;
  }

  public boolean isInternalStageOn() {
    return internalStageOn;
  }

  /**
   * Replacing the queue discards any logs still waiting in the old one, as far as this class is
   * concerned.
   */
  public void setInternalLogQueue(Queue<Map> internalLogQueue) {
    this.internalLogQueue = internalLogQueue;
  }

  public void setInternalStageOn(boolean internalStageOn) {
    this.internalStageOn = internalStageOn;
  }
}
