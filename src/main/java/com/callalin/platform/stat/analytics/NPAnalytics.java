/*
 * Gives games one shared entry point for recording analytics events and changing shared logging
 * settings. Most public calls first ask the state manager whether the SDK is ready. They then have
 * NPAnalyticsManager build a log object, attach the caller's callback, and pass it with a request
 * code to one background message thread. initialize must run first. It sets the state to
 * getting-ready, sets up the manager, queues the initialize log, and only then marks the state
 * ready. Most rejected calls report an error code through the callback instead of throwing.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An enum with a single constant makes the JVM build exactly one instance when the class is first
 * initialized. The constructor, and the message-thread start inside it, therefore run once per
 * process.
 */
public enum NPAnalytics {
    INSTANCE;

    /**
     * Values meant for enqueueDevLog and setDevLogLevel; setDevLogLevel stores whatever int it
     * gets without checking it against these constants.
     */
    public interface DevLogLevel {
        int TRACE = 1;
        int DEBUG = 2;
        int INFO = 3;
        int WARN = 4;
        int ERROR = 5;
        int FATAL = 6;
        int OFF = 99999;
    }

    /**
     * The one message thread shared by every enqueue and set method; each of them hands its built
     * log to this thread instead of doing the work on the caller's thread.
     */
    private NPAMsgHandlerThread msgHandlerThread = null;

    /**
     * Runs during enum initialization, so the thread is obtained and started before any caller can
     * reach INSTANCE. The field was just set to null, so this check always passes here.
     */
    NPAnalytics() {
        if (this.msgHandlerThread == null) {
            this.msgHandlerThread = NPAMsgHandlerThread.getInstance();
            this.msgHandlerThread.startAndWait();
        }
    }

    /**
     * Does not check the ready state, so filter keys can be registered before initialize. The
     * boolean comes straight from the filter manager.
     */
    public boolean presetCommonFieldFilter(String key, NPALogFieldFilterType type) {
        return NPALogFilterManager.INSTANCE.addFilterKey(key, type);
    }

    public void initialize(Application application, NPAGameClientInfo clientInfo) {
        // The logcat level is set before the ready check, so it is refreshed even when the
        // repeat-call guard below returns early.
        NPALogger.initLogcatLevel(application.getApplicationContext());

        // If the state manager already reports ready, the call logs an error and returns without
        // touching the manager again.
        if(NPAStateManager.getInstance().isReadyState()){
            NPALogger.e("NexonAnalytics is already initializing!");
            return;
        }

        // From here the state becomes shut-down if manager setup fails, or ready only after the
        // initialize request has been queued.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_GETTING_READY);

        NPALogger.i("Initialize() called by NexonAnalytics");

        // When manager setup returns false, no initialize log is sent and the state is left as
        // shut-down.
        boolean result = NPAnalyticsManager.getInstance().initialize(application, clientInfo);
        if (!result) {
            NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_NPA_SHUT_DOWN);
            return;
        }
        NPAInitializeLog log = NPAnalyticsManager.getInstance().getInitializeLog();
        int logValue = NPAMsgHandlerThread.REQUEST_INITIALIZE;
        // A non-null custom config is copied onto the initialize log and switches the request
        // code. A null config keeps the plain initialize request.
        Map<String, Object> customConfig = clientInfo.customConfig;
        if(customConfig != null){
            log.setCustomConfig(customConfig);
            logValue = NPAMsgHandlerThread.REQUEST_CUSTOM_INITIALIZE;
        }
        msgHandlerThread.onHandledLog(logValue, log);

        // Ready is set only after the initialize request has been handed to the thread. An enqueue
        // call therefore cannot pass its ready check before that hand-off.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_BE_READY);


    }

    /**
     * Follows the pattern shared by the enqueue methods: if not ready, the callback gets
     * NXLOG_NOT_INITIALIZE and nothing is queued. Otherwise the built log, unchecked for null
     * here, is queued as a plain log request.
     */
    public void enqueueStageLog(int stageType, String location, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log =  NPAnalyticsManager.getInstance().getStageLog(stageType, location);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * The error code and message go to the manager unvalidated; only the ready state is checked
     * before queueing.
     */
    public void enqueueErrorLog(int errorCode, String errorMessage, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getErrorLog(errorCode, errorMessage);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * Builds its log with the same getCustomLog call as enqueueLog, with billingInfo in the body
     * position. The two differ only in what the caller passes.
     */
    public void enqueueNxLog(String category, String billingInfo, NPACallbackManager.Callback callback){
        NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(category, billingInfo);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }


    /**
     * Category and body are not checked here; any validation is left to getCustomLog.
     */
    public void enqueueLog(String category, String body, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(category, body);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * Like enqueueLog, but may skip sending when the category has already been recorded.
     */
    public void enqueueLogOnlyOnce(String category, String body, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPAOnlyOnceLog log = NPAnalyticsManager.getInstance().getOnlyOnceLog(category, body);
        // Only when the summary type is 2 is the category checked and recorded. Example: two calls
        // with category "x" under that type; the first records "x" and queues, and the second logs
        // a warning and reports SUCCESS without queueing. Other summary types are always queued.
        if (log.getSummaryType() == 2
                && !log.checkAndSetOnlyOnceType(category)) {
            NPALogger.w("Containers already have that type! Type : " + category);
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * Same flow as enqueueLog, but the manager builds a funnel log.
     */
    public void enqueueFunnelLog(String category, String body, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getFunnelLog(category, body);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * Has two extra gates beyond readiness. A disabled system snapshot reports
     * NXLOG_META_OFF_SEND_LOG, and a null log built from invokes reports NXLOG_INVALID_PARAMETER.
     */
    public void enqueueSystemInfoLog(Object invokes, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        if (!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_META_OFF_SEND_LOG);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getSystemSnapshotLog(invokes);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * The level is passed to the manager as given; this method does no comparison against the
     * stored dev log level.
     */
    public void enqueueDevLog(int devLogLevel, String body, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getDevLog(devLogLevel, body);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_LOG, log);
    }

    /**
     * Reads the stored level without a ready check, so it works before initialize.
     */
    public int getDevLogLevel() {
        return NPALogInfo.getInstance().getDevLogLevel();
    }

    /**
     * Also skips the ready check. It stores the level and always reports SUCCESS.
     */
    public void setDevLogLevel(int level, NPACallbackManager.Callback callback) {
        NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + level);
        NPALogInfo.getInstance().setDevLogLevel(level);
        NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
    }

    /**
     * Checks run in a fixed order, and the first failure decides the code. Not ready gives
     * NXLOG_NOT_INITIALIZE; a null or empty column name gives KEY_TYPE; a null value gives
     * VALUE_INFO; a null built log gives INVALID_PARAMETER. Valid input is queued under the
     * periodic info-user request code.
     */
    public void assignInfoUser(String infoColumnName, Object value, NPACallbackManager.Callback callback){
        NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        if (NPAEmptyUtil.isNullOrEmpty(infoColumnName)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }
        if (NPAEmptyUtil.isNull(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }
        NPALog log = NPAnalyticsManager.getInstance().getInfoUserLog(infoColumnName, value);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_PERIODIC_INFO_USER_LOG, log);
    }

    public void removeInfoUserLogBody(NPACallbackManager.Callback callback){
        NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        // An empty NPALog only carries the callback; the request code alone tells the thread what
        // to remove.
        NPALog log = new NPALog();
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_REMOVE_PERIODIC_INFO_USER_LOG, log);
    }

    /**
     * Takes no callback, so calls made before ready are dropped silently. userInfo and the built
     * log are passed on without a null check.
     */
    public void setUserInfo(NPAUserInfo userInfo){
        NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        NPAUserInfoRequestLog log = NPAnalyticsManager.getInstance().getUserInfoRequestLog(userInfo);

        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_USER_INFO, log);
    }

    public void setUserExtraInfo(String key, String body, NPACallbackManager.Callback callback){
        NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }
        // Only null is rejected for body, so an empty string is accepted here.
        // setExtraCommonField, by contrast, rejects an empty body.
        if (NPAEmptyUtil.isNull(body)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getUserExtraInfoLog(key, body);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_USER_EXTRA_INFO, log);
    }

    /**
     * The state string is not validated here. It is stored under a fixed key through the
     * extra-body request, and only a null built log is rejected.
     */
    public void setCurrGameState(String state, NPACallbackManager.Callback callback){
        NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", state);
        if (NPAEmptyUtil.isNull(log)){
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_EXTRA_BODY_COMMON_INFO, log);
    }

    /**
     * Key and body must both be non-null and non-empty; the key is checked first, so a call with
     * both empty reports KEY_TYPE.
     */
    public void setExtraCommonField(String key, String body, NPACallbackManager.Callback callback){
        NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }
        if (NPAEmptyUtil.isNullOrEmpty(body)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(key, body);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_EXTRA_COMMONFIELD, log);
    }

    public void removeExtraCommonField(String key, NPACallbackManager.Callback callback){
        NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        if(NPAEmptyUtil.isNullOrEmpty(key)){
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Uses the single-argument getExtraCommonInfo, which builds a log identifying only the key
        // to remove.
        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(key);
        if (NPAEmptyUtil.isNull(log)){
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_REMOVE_EXTRA_COMMONFIELD, log);
    }

    /**
     * Returns false when not ready or when the manager builds no request. True only means the
     * period request was queued, not that the sender has already restarted.
     */
    public boolean restartLogSender(long delay, TimeUnit timeUnit){
        if(!NPAStateManager.getInstance().isReadyState()){
            return false;
        }

        NPARequestLog log = NPAnalyticsManager.getInstance().getLogSendInfo(delay, timeUnit);
        if (NPAEmptyUtil.isNull(log)){
            return false;
        }
        msgHandlerThread.onHandledLog(NPAMsgHandlerThread.REQUEST_SET_PERIOD, log);
        NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }

    /**
     * Returns null before ready instead of reading the manager.
     */
    public String getCommonField(String key){
        if(!NPAStateManager.getInstance().isReadyState()){
            return null;
        }
        return NPAnalyticsManager.getInstance().getFieldValue(key);
    }

    /**
     * Unlike most setters, this one writes the locale directly on the caller's thread instead of
     * queueing it. It updates both the client info and the system info. Before ready, the call is
     * ignored without any signal.
     */
    public void setAppLocale(String locale){
        if(!NPAStateManager.getInstance().isReadyState()){
            return;
        }
        NPALogInfo.INSTANCE.putGameClientInfo("applocale", locale);
        NPASystemInfo.INSTANCE.setAppLocale(locale);

    }
    
    /**
     * Has no ready check, so results can be read at any time.
     */
    public Map<String, Object> getProcessingResult() {
        NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");
        return NPALogProcessingResult.getInstance().getProcessingResult();
    }

    /**
     * Returns the enum constant; using it or INSTANCE directly gives the same object.
     */
    public static NPAnalytics getInstance() {
        return INSTANCE;
    }


}
