/*
 * Builds stability logs that mark startup milestones and either posts them at once or holds them
 * until the game screen has been entered. The single instance from getInstance keeps an on/off
 * flag and a FIFO queue. sendInternalStageLog does nothing until setInternalStageOn(true) is
 * called. Otherwise it builds a complete log map through createCompleteLog. If NPALogInfo reports
 * the game screen entered, it posts every queued map, oldest first, and then the new one; if not,
 * it queues the new one.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.stage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.core.NPALogSendWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.log.NPAStabilityLog;
import kr.co.callalin.npaccount.stats.analytics.network.NPANetwork;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * Stage codes 1 to 10 track the startup path and 31 to 33 track database version changes; each
 * code has a comment string whose constant name matches.
 */
public class NPAInternalStage {

    /**
     * Defaults to false, so every stage log is refused until setInternalStageOn(true) is called.
     */
    private boolean internalStageOn;
    /**
     * LinkedList with offer and poll gives first-in, first-out order, so queued logs are posted in
     * the order they were built.
     */
    private Queue<Map> internalLogQueue = new LinkedList<>();
    /**
     * Captured once when the single instance is constructed.
     */
    private NPANetwork network = NPANetwork.getInstance();
    private NPALogInfo logInfo = NPALogInfo.getInstance();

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
    public static final int INTERNAL_STAGE_CODE_DB_DOWNGRADE = 31;
    public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_SUCCESS = 32;
    public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_FAILURE_AND_RECREATION  = 33;

    public static final String INTERNAL_STAGE_COMMENT_START_INITIALIZE = "Start Nexon Analytics initialize.";
    public static final String INTERNAL_STAGE_COMMENT_SYSTEM_INFO_INITIALIZED = "System information has been initialized.";
    public static final String INTERNAL_STAGE_COMMENT_SUCCESS_DB_OPEN = "The Database has been opened.";
    public static final String INTERNAL_STAGE_COMMENT_FAIL_DB_OPEN = "Failed to open database:(%s)";
    public static final String INTERNAL_STAGE_COMMENT_ENTERED_GAME_SCREEN = "It has been enter game screen for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_ENQUEUED_LOG_FIRSTLY = "The NXLog enqueued for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_SUCCESS_TIME_SYNC = "synchronization operation is complete.";
    /**
     * A format template: the caller must fill %d with the status code and %s with the error text
     * before passing it as stageMsg, because sendInternalStageLog posts the message unchanged.
     */
    public static final String INTERNAL_STAGE_COMMENT_FAIL_TIME_SYNC = "synchronization operation is error. status code:%d, error:%s";
    public static final String INTERNAL_STAGE_COMMENT_SEND_LOG_FIRSTLY = "Succeeded to send NXLog for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_LOG_IN_FIRSTLY = "Account Login for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_DB_DOWNGRADE = "The Database Downgrade is completed.";
    public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_SUCCESS = "The Database Upgrade succeeded.";
    public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_FAILURE_AND_RECREATION = "The DB is recreated after removal, due to DB upgrade failure.";
    /**
     * Key string for the on/off setting; this class changes the flag only through
     * setInternalStageOn.
     */
    public static final String META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn";

    private static NPAInternalStage instance;

    private NPAInternalStage() {
    }

    /**
     * Created lazily on the first call, and the same object is returned afterwards.
     */
    public static NPAInternalStage getInstance() {
        if (instance == null) {
            instance = new NPAInternalStage();
        }
        return instance;
    }

    /**
     * Returns a complete log map for a stability log. When NPALogInfo is initialized, the
     * stability log fills itself from it. Otherwise a smaller map is assembled by hand from the
     * build, the package info and the default locale. Both branches then get the same creation
     * time, time-sync flag and country name.
     */
    public Map createCompleteLog(NPAStabilityLog stabilityLog) {
        Map log = null;
        if (NPALogInfo.getInstance().isInitLogInfo()) {
            stabilityLog.createLog(NPALogInfo.getInstance());
            log = stabilityLog.getLog();
        } else {
            log = new HashMap<>();
            log.put("type", "stability");
            log.put("stability", stabilityLog.getNXLogBody());

            Context context = NPAContextManager.getInstance().getContext();
            log.put("osname", "Android " + Build.VERSION.RELEASE);
            log.put("uuid2", NPALogInfo.getInstance().loadMachineId(context));

            PackageInfo packageInfo = NPASystemInfo.getPackageInfo(context);
            // getPackageInfo returns null when the package lookup fails, and then the two app
            // version keys are left out of the map.
            if (packageInfo != null) {
                log.put("appversion", packageInfo.versionName);
                log.put("appversioncode", packageInfo.versionCode);
            }

            log.put("devicename", Build.MODEL);
            log.put("appid", context.getApplicationContext().getPackageName());
            log.put("countryname", Locale.getDefault().getCountry());
            log.put("applocale", NPASystemInfo.getInstance().getAppLocale());
            log.put("sequenceno", NPALogInfo.getInstance().getSequenceNo());
            log.put("serviceid", NPALogInfo.getInstance().getServiceId());
        }

        // Applied to both branches after they finish. The put below replaces the countryname taken
        // from Locale in the fallback branch with NPALogInfo's value.
        log.put("createdate", NPAConvertUtil.convertToTimeString(System.currentTimeMillis()));
        log.put("timesync", NPALogInfo.getInstance().isTimeSync());
        log.put("countryname", NPALogInfo.getInstance().getCountryName());

        return log;
    }

    public Queue<Map> getInternalLogQueue() {
        return internalLogQueue;
    }

    public boolean isInternalStageOn() {
        return internalStageOn;
    }

    /**
     * Returns true only when the log was posted right away. It returns false both when stage
     * logging is off and when the log was only queued.
     */
    public boolean sendInternalStageLog(int stageCode, String stageMsg) {
        if(!internalStageOn) {
            NPALogger.e("Internal Stage Log OFF.");
            return false;
        }

        // The stage code and comment are set before createLogBody so that the body includes them.
        // The body is built before createCompleteLog, which reads it through createLog or
        // getNXLogBody.
        NPAStabilityLog log = new NPAStabilityLog(0, true);
        log.setStageCode(stageCode);
        log.setComment(stageMsg);
        log.createLogBody();

        Map completeLog = createCompleteLog(log);

        // The queue is emptied before the current log is posted, so logs held from before the game
        // screen go out ahead of it in creation order.
        if(NPALogInfo.getInstance().isEnterGameScreen()) {
            while(!internalLogQueue.isEmpty()) {
                Map inQueueCompleteLog = internalLogQueue.poll();
                NPALogger.d("Send Internal StabilityLog!");
                network.postNxLogToAsync(NPAConvertUtil.convertMapToString(inQueueCompleteLog), NPALogSendWorker.getDomain());
            }

            network.postNxLogToAsync(NPAConvertUtil.convertMapToString(completeLog), NPALogSendWorker.getDomain());
            NPALogger.d("Send Internal Stability Log. Stage Code : " + stageCode + ", Comment : " + stageMsg);
            return true;

        } else {
            // A queued map keeps the createdate from when it was built, not from when it is later
            // posted.
            internalLogQueue.offer(completeLog);
            NPALogger.d("Queueing Internal Stability Log. Stage Code : " + stageCode + ", Comment : " + stageMsg);
            return false;
        }
    }

    /**
     * Replaces the queue object, so logs still held in the previous queue are no longer posted by
     * this class.
     */
    public void setInternalLogQueue(Queue<Map> internalLogQueue) {
        this.internalLogQueue = internalLogQueue;
    }

    public void setInternalStageOn(boolean internalStageOn) {
        this.internalStageOn = internalStageOn;
    }
}
