/*
 * Public singleton front end of the analytics library: most calls check that the state manager
 * reports ready, ask NPAnalyticsManager to build a log or request object, and pass it with a
 * request code to the shared message-handler thread. initialize must succeed first, because it is
 * what moves the state to ready; until then the gated methods return false, or null for
 * getCommonField. The enqueue methods return whether the built log has summary type 2, not whether
 * the hand-off worked, while most setters and removers return the handler thread's own result. The
 * dev log level, processing results and field filter presets skip the ready check.
 */
package kr.co.callalin.npaccount.stats.analytics;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import android.app.Application;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import kr.co.callalin.npaccount.stats.analytics.feature.logfilter.NPALogFieldFilterType;
import kr.co.callalin.npaccount.stats.analytics.feature.logfilter.NPALogFilterManager;
import kr.co.callalin.npaccount.stats.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.log.INPALog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInfoUserLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAOnlyOnceLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPARequestLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPASystemSnapshotLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * As an enum with one constant, INSTANCE is built once when the class is first used, so the
 * constructor and its thread start run only once per class loader.
 */
public enum NPAnalytics {
    INSTANCE;

    /**
     * Every request from this class goes through this one handler thread, so the order of calls
     * here is the order in which requests are handed to it.
     */
    private NPAMsgHandlerThread msgHandlerThread;

    /**
     * Runs while INSTANCE is being built, so the handler thread is obtained and startAndWait is
     * called before any public method can reach msgHandlerThread.
     */
    NPAnalytics() {
        if (msgHandlerThread == null) {
            msgHandlerThread = NPAMsgHandlerThread.getInstance();
            msgHandlerThread.startAndWait();
        }
    }

    public static NPAnalytics getInstance() {
        return INSTANCE;
    }


    /**
     * Returns false if the state is not ready or the manager builds no log; otherwise it returns
     * what the handler reports for the periodic info-user request.
     */
    public boolean assignInfoUser(String nexonUserKey, Object nexonUserId) {
        NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        NPAInfoUserLog infoUserLog = NPAnalyticsManager.getInstance().getInfoUserLog(nexonUserKey, nexonUserId);
        if (NPAEmptyUtil.isNull(infoUserLog)) {
            return false;
        }
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_PERIODIC_INFO_USER_LOG, infoUserLog);
    }

    public boolean enqueueDevLog(int devLogLevel, String devLogString) {
        NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        // The same pattern is used by every enqueue method that follows: the log is handed off
        // first, then its summary type is read.
        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getDevLog(devLogLevel, devLogString);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);

        // The result of onHandledLog is dropped here. For example, a log whose summary type is 1
        // is still handed to the thread, but the method returns false; only type 2 gives true.
        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    public boolean enqueueErrorLog(int errorCode, String errorString) {
        NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getErrorLog(errorCode, errorString);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);

        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    public boolean enqueueFunnelLog(String funnelName, Map<String, Object> parameters) {
        NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getFunnelLog(funnelName, parameters);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);

        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    public boolean enqueueLog(String logType, Map parameters) {
        NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getCustomLog(logType, parameters);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);

        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    /**
     * Duplicate suppression happens here, before the hand-off, and only for logs of summary type
     * 2.
     */
    public boolean enqueueLogOnlyOnce(String logType, Map parameters) {
        NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        boolean isInternal;
        NPAOnlyOnceLog npaOnlyOnceLog = NPAnalyticsManager.getInstance().getOnlyOnceLog(logType, parameters);

        isInternal = npaOnlyOnceLog.getSummaryType() == 2;

        // Suppression happens when checkAndSetOnlyOnceType returns false for this logType. The log
        // is then never queued, yet the method still returns true. A log of any other summary type
        // skips this check, is always queued and returns false.
        if(isInternal && !npaOnlyOnceLog.checkAndSetOnlyOnceType(logType)) {
            NPALogger.w("Containers already have that type! Type : " + logType);
            return true;
        }

        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaOnlyOnceLog);

        return isInternal;
    }

    /**
     * The caller's INPALog is passed to getNxLog, which converts it into an NPALog before the
     * hand-off.
     */
    public boolean enqueueNxLog(INPALog nxLog) {
        NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getNxLog(nxLog);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);

        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    public boolean enqueueStageLog(int stageLevel, String description) {
        NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        boolean isInternal;
        NPALog npaLog = NPAnalyticsManager.getInstance().getStageLog(stageLevel, description);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaLog);
        isInternal = npaLog.getSummaryType() == 2;

        return isInternal;
    }

    /**
     * Returns false only before ready or when the manager builds no snapshot. Once the snapshot is
     * handed off it returns true, whatever the handler reports.
     */
    public boolean enqueueSystemInfoLog(Object systemInfo) {
        NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        NPASystemSnapshotLog npaSystemSnapshotLog = NPAnalyticsManager.getInstance().getSystemSnapshotLog(systemInfo);
        if (NPAEmptyUtil.isNull(npaSystemSnapshotLog)) {
            return false;
        }

        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, npaSystemSnapshotLog);
        return true;
    }

    /**
     * Returns null, not an empty string, before initialization, so callers must check for null.
     */
    public String getCommonField(String key) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return null;
        }
        return NPAnalyticsManager.getInstance().getFieldValue(key);
    }

    /**
     * No ready check, so this can be read before initialize and reflects whatever setDevLogLevel
     * last stored.
     */
    public int getDevLogLevel() {
        return NPALogInfo.getInstance().getDevLogLevel();
    }

    public Map<String, Object> getProcessingResult() {
        NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");
        return NPALogProcessingResult.getInstance().getProcessingResult();
    }

    /**
     * Moves through the states in this order: getting ready, then ready, or shut down if the
     * manager fails. A later call is refused only while isReadyState is true.
     */
    public boolean initialize(Application application, NPAGameClientInfo gameClientInfo) {
        // The logcat level is set before the state check, so that the error line below follows the
        // application's log setting.
        NPALogger.initLogcatLevel(application.getApplicationContext());
        if (NPAStateManager.getInstance().isReadyState()) {
            NPALogger.e("NexonAnalytics is already initializing!");
            return false;
        }

        boolean customConfigExist = false;

        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_GETTING_READY);
        NPALogger.i("Initialize() called by NexonAnalytics");

        // If manager setup fails, the state moves to shut down, so the gated methods keep
        // returning false.
        if (!NPAnalyticsManager.getInstance().initialize(application, gameClientInfo)) {
            NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_NPA_SHUT_DOWN);
            return false;
        }

        NPAInitializeLog initializeLog = NPAnalyticsManager.getInstance().getInitializeLog();

        // A custom config picks a different request code, so the handler can tell a custom start
        // from a plain one by the code alone.
        if (gameClientInfo.customConfig != null) {
            initializeLog.setCustomConfig(gameClientInfo.customConfig);
            customConfigExist = true;
        }

        msgHandlerThread.onHandledLog(customConfigExist ?
                NPAMsgHandlerThread.REQUEST_CUSTOM_INITIALIZE :
                NPAMsgHandlerThread.REQUEST_INITIALIZE, initializeLog);

        // Ready is set after the initialize log is handed off and without checking the handler's
        // result, so gated calls made after this point are accepted at once.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_BE_READY);
        return true;
    }

    /**
     * Goes straight to the filter manager without a ready check, so filters can be preset before
     * initialize. The method returns addFilterKey's own result.
     */
    public boolean presetCommonFieldFilter(String fieldName, NPALogFieldFilterType filterType) {
        return NPALogFilterManager.INSTANCE.addFilterKey(fieldName, filterType);
    }

    public boolean removeExtraCommonField(String fieldKey) {
        NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        // The one-argument getExtraCommonInfo builds the removal request. The two-argument form in
        // setExtraCommonField builds the set request.
        NPARequestLog requestLog = NPAnalyticsManager.getInstance().getExtraCommonInfo(fieldKey);
        if (NPAEmptyUtil.isNull(requestLog)) {
            return false;
        }
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_REMOVE_EXTRA_COMMONFIELD, requestLog);
    }

    public boolean removeInfoUserLogBody() {
        NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        // Passes no payload, because the request code alone tells the handler to drop the periodic
        // info-user log.
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_REMOVE_PERIODIC_INFO_USER_LOG, null);
    }

    /**
     * Unlike the other gated methods, this one logs only after the hand-off. It returns true once
     * the request is queued, ignoring the handler's result.
     */
    public boolean restartLogSender(long period, TimeUnit timeUnit) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        NPARequestLog requestLog = NPAnalyticsManager.getInstance().getLogSendInfo(period, timeUnit);
        if (NPAEmptyUtil.isNull(requestLog)) {
            return false;
        }

        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_PERIOD, requestLog);

        NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }

    public boolean setCurrGameState(String gameStateValue) {
        NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        // The game state is stored as an extra body field under the fixed key "nasdk_gamestate",
        // so a new value under the same key would take the place of the old one.
        NPARequestLog requestLog = NPAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", gameStateValue);
        if (NPAEmptyUtil.isNull(requestLog)) {
            return false;
        }
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_EXTRA_BODY_COMMON_INFO, requestLog);
    }

    /**
     * Neither a ready check nor a range check is made: any int is stored and true is always
     * returned.
     */
    public boolean setDevLogLevel(int setLevel) {
        NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + setLevel);

        NPALogInfo.getInstance().setDevLogLevel(setLevel);
        return true;
    }

    public boolean setExtraCommonField(String fieldKey, String fieldValue) {
        NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        NPARequestLog requestLog = NPAnalyticsManager.getInstance().getExtraCommonInfo(fieldKey, fieldValue);
        if (NPAEmptyUtil.isNull(requestLog)) {
            return false;
        }
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_EXTRA_COMMONFIELD, requestLog);
    }

    public boolean setUserExtraInfo(String userInfoKey, String userInfoValue) {
        NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        NPAUserInfoRequestLog requestLog = NPAnalyticsManager.getInstance().getUserExtraInfoLog(userInfoKey, userInfoValue);
        if (NPAEmptyUtil.isNull(requestLog)) {
            return false;
        }
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_USER_EXTRA_INFO, requestLog);
    }

    public boolean setUserInfo(NPAUserInfo npaUserInfo) {
        NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        // Unlike the other setters, the built request goes to the handler without a null check, so
        // the return value comes only from the handler.
        NPAUserInfoRequestLog requestLog = NPAnalyticsManager.getInstance().getUserInfoRequestLog(npaUserInfo);
        return msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_USER_INFO, requestLog);
    }


    /**
     * The levels rise with severity from TRACE (1) to FATAL (6), and OFF is set far above them at
     * 99999.
     */
    public interface DevLogLevel {
        /**
         * 개발투입 레벨
         */
        int OFF = 99999;
        int TRACE = 1;
        int DEBUG = 2;
        int INFO = 3;
        int WARN = 4;
        int ERROR = 5;
        int FATAL = 6;
    }
}
