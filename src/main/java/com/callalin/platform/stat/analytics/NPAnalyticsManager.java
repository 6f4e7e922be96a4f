/*
 * Sets up an analytics logging subsystem and builds validated log objects for callers. initialize
 * must run first. It stores the application context and service id, applies manifest flags,
 * prepares the network, database repository, screen-event handling and uncaught-exception handler,
 * then fills the shared NPALogInfo and creates a session log key. The getXxxLog methods do not
 * throw on bad input. They build the log anyway, with a completion code (2 when valid, 1 when not)
 * and an NXToyErrorCode, and return it to the caller. getFieldValue reads header values derived
 * from the same NPALogInfo singleton that initialize fills.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPAFunnelLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPADatabase;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide entry point reached through getInstance; it keeps no fields of its own, and all
 * state lives in the other singletons it configures.
 */
public class NPAnalyticsManager {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees it is constructed once even under concurrent first calls.
     */
    private static class Singleton {
        private static final NPAnalyticsManager INSTANCE = new NPAnalyticsManager();
    }

    public static NPAnalyticsManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Returns false without touching any state when info, its serviceId or context is null or
     * empty. Otherwise it returns false only when initLogInfo cannot create a session key.
     */
    public boolean initialize(Application context, NPAGameClientInfo info) {
        if (info == null || NPAEmptyUtil.isNullOrEmpty(info.serviceId) ||
            context == null) {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            return false;
        }

        initNecessaryInfo(context, info);

        return initLogInfo(info);
    }

    /**
     * Order matters: the context is stored first because every later step reads it back through
     * contextManager.getContext(). Manifest flags are applied before screen events, the exception
     * handler and the stage log are set up, so those steps already see the configured values.
     */
    private void initNecessaryInfo(Application context, NPAGameClientInfo info) {
        NPAContextManager contextManager = NPAContextManager.getInstance();
        contextManager.setContext(context.getApplicationContext());

        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setServiceId(info.serviceId);

        Map<String, Object> customConfig = info.customConfig;
        // testcaseid is only read when customConfig is supplied; otherwise the log info keeps
        // whatever testcaseid it already had.
        if ( customConfig != null ) {
            logInfo.setTestcaseid(NPAConvertUtil.convertToLong(customConfig.get("testcaseid")));
        }

        setMetaDataValue(contextManager.getContext());

        NPANetwork.getInstance().initialize();
        // The repository must be initialized here, because initLogInfo later calls
        // NPALogRepositoryImpl.getInstance().createLogKey().
        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(contextManager.getContext()));

        NPADisplayManager.getInstance().registerScreenEvents(context, contextManager.getContext(), NPAMsgHandlerThread.getInstance().getMsgHandler());
        NPADisplayEventInfo.getInstance().loadOrientation(contextManager.getContext());

        // The handler is registered for the thread that calls initialize, so the choice of calling
        // thread matters.
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(Thread.currentThread());

        // Stage 1 marks the start of initialization; stage 2 is sent from initLogInfo once system
        // information is loaded.
        NPAInternalStage.getInstance().sendInternalStageLog(1, "Start Nexon Analytics initialize.");
    }

    /**
     * Reads every value through a new NPAGameClientInfo built from info, not from info itself.
     */
    private boolean initLogInfo(NPAGameClientInfo info) {
        NPAGameClientInfo copyInfo = new NPAGameClientInfo(info);
        Context context = NPAContextManager.getInstance().getContext();

        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setToyVersion(copyInfo.toyVersion);

        String regionDomain = copyInfo.getRegionDomain();
        NPALogger.d("Set Region Domain : " + regionDomain);
        // The log server and the high-priority send domain are only overridden when a non-empty
        // region domain is given; otherwise logInfo keeps its existing server.
        if ( !NPAEmptyUtil.isNullOrEmpty(regionDomain) ) {
            logInfo.setLogServer(regionDomain);
            // Passes logInfo.getLogServer() rather than regionDomain, so the worker receives the
            // value as stored by setLogServer.
            NPALogSendWorker.setDomain(logInfo.getLogServer(), NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The locale is set before systemInfo.initialize(context) runs, and logInfo.loadSystemInfo
        // comes after both initializers.
        systemInfo.setAppLocale(copyInfo.appLocale);

        systemInfo.initialize(context);
        logInfo.initialize(context, copyInfo.info());
        logInfo.loadSystemInfo();
        NPAInternalStage.getInstance().sendInternalStageLog(2, "System information has been initialized.");

        long sessionKey = NPALogRepositoryImpl.getInstance().createLogKey();
        // -1 from createLogKey means failure. initialize then returns false, but nothing done
        // earlier is undone: context, metadata flags, handlers and logInfo stay set.
        if ( sessionKey == -1 ) {
            return false;
        }


        NPALogger.i("create init log key (sessionId value) : " + sessionKey);
        logInfo.setCurrentLogKey(sessionKey);

        return true;
    }

    public NPAInitializeLog getInitializeLog() {
        return new NPAInitializeLog();
    }

    /**
     * A stage code of -9999 still yields a log carrying that code, with level 1 and an error code
     * instead of level 2 and SUCCESS. Callers must check the toy error code. The true flag here,
     * against false in getErrorLog, is the only constructor difference between stage and error
     * logs.
     */
    public NPAStabilityLog getStageLog(int stageCode, String comment) {
        int level = 2;
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;

        // -9999 is the reserved default code and may not be used by callers
        if ( stageCode == -9999 ) {
            NPALogger.e("You not use this stage code!");
            level = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
        }

        NPAStabilityLog stageLog = new NPAStabilityLog(level, true);
        stageLog.setStageCode(stageCode);
        stageLog.setComment(comment);

        stageLog.setToyErrorCode(errorCode);

        return stageLog;
    }

    public NPAStabilityLog getErrorLog(int errorCode, String comment) {
        int level = 2;
        NXToyErrorCode toyError = NXToyErrorCode.SUCCESS;

        // Same -9999 check as getStageLog, applied to the error code.
        if ( errorCode == -9999 ) {
            NPALogger.e("You not use this error code!");
            level = 1;
            toyError = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
        }

        NPAStabilityLog errorLog = new NPAStabilityLog(level, false);
        errorLog.setErrorCode(errorCode);
        errorLog.setComment(comment);

        errorLog.setToyErrorCode(toyError);

        return errorLog;
    }

    /**
     * Checks run in order and the first failure wins. Example: logType "Stability" with empty
     * jsonData fails the reserved-type check, because the match ignores case. It gets
     * NXLOG_INVALID_PARAMETER_CUSTOM_TYPE, not the empty-body error, and body stays null.
     */
    public NPALog getCustomLog(String logType, String jsonData) {
        int completionCode = 2;
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
        Map<String, Object> body = null;

        if (NPAEmptyUtil.isNullOrEmpty(logType)) {
            NPALogger.e("Log Type is null or empty!");
            completionCode = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            // A null or empty type is replaced by "null_type", so the log always carries a type
            // string.
            logType = "null_type";
        } else if (isReservedType(logType)) {
            NPALogger.e("Log Type already exits");
            completionCode = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE;
        } else if (NPAEmptyUtil.isNullOrEmpty(jsonData)) {
            NPALogger.e("Log Body is null or Empty! You have to fill in body");
            completionCode = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;
        } else {
            // A body that NPAConvertUtil cannot turn into a map comes back null and is reported as
            // NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP.
            body = NPAConvertUtil.fromJson(jsonData);
            if ( NPAEmptyUtil.isNull(body) ) {
                completionCode = 1;
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            }
        }

        NPALog customLog = new NPALog(true, logType, completionCode, body);
        customLog.setToyErrorCode(errorCode);

        return customLog;
    }

    /**
     * Case-insensitive match against nine built-in type names, so "INITIALIZE" or "mobile_funnel"
     * are also rejected by getCustomLog.
     */
    private boolean isReservedType(String logType) {
        if (logType.equalsIgnoreCase("initialize")
                || logType.equalsIgnoreCase("stability")
                || logType.equalsIgnoreCase("Mobile_Funnel")
                || logType.equalsIgnoreCase("NXLog_DevLog")
                || logType.equalsIgnoreCase("NXLog_SdkSummary")
                || logType.equalsIgnoreCase("Info_User")
                || logType.equalsIgnoreCase("NXLog_DeviceSensor")
                || logType.equalsIgnoreCase("NXLog_InputEventSequenceM")
                || logType.equalsIgnoreCase("NXLog_Exception"))
            return true;
        else
            return false;
    }

    /**
     * Unlike the other getters, completionCode starts at 1 and becomes 2 only after a successful
     * parse. There is no reserved-type check here.
     */
    public NPAOnlyOnceLog getOnlyOnceLog(String logType, String jsonData) {
        String onceLogType;
        int completionCode = 1;
        Map<String, Object> body = null;
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;

        if (NPAEmptyUtil.isNullOrEmpty(logType)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            logType = "null_type";
        } else if (NPAEmptyUtil.isNullOrEmpty(jsonData)) {
            NPALogger.e("Log Body is null or empty! You have to fill in body");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;
        } else {
            body = NPAConvertUtil.fromJson(jsonData);
            if ( NPAEmptyUtil.isNull(body) ) {
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            } else {
                completionCode = 2;
            }
        }

        // logType can no longer be null at this point, since a null one was replaced above. A
        // caller passing the literal "null_type" also gets no prefix. Example: "login" becomes
        // "OncePerKeyLog_login".
        if ( !logType.equals("null_type") )
            onceLogType = "OncePerKeyLog_" + logType;
        else
            onceLogType = logType;

        NPAOnlyOnceLog onlyOnceLog = new NPAOnlyOnceLog(onceLogType, completionCode, body);
        onlyOnceLog.setToyErrorCode(errorCode);

        return onlyOnceLog;
    }

    /**
     * jsonData is optional. A null jsonData leaves funnelInfo null and still counts as success;
     * only non-null data whose conversion returns null is an error.
     */
    public NPAFunnelLog getFunnelLog(String funnelName, String jsonData) {
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
        int completionCode = 2;

        Map<String, Object> funnelInfo = null;

        if (NPAEmptyUtil.isNullOrEmpty(funnelName)) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            completionCode = 1;
        } else {
            funnelInfo = NPAConvertUtil.fromJson(jsonData);
            if ( !NPAEmptyUtil.isNull(jsonData) && NPAEmptyUtil.isNull(funnelInfo)) {
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
                completionCode = 1;
            }
        }

        NPAFunnelLog funnelLog = new NPAFunnelLog(completionCode);

        // The funnel name is set even when it was rejected as empty, so the returned log carries
        // the caller's value.
        funnelLog.setFunnelName(funnelName);
        funnelLog.setFunnelInfo(funnelInfo);

        funnelLog.setToyErrorCode(errorCode);

        return funnelLog;
    }

    public NPASystemSnapshotLog getSystemSnapshotLog(Object object) {
        NPASystemSnapshotLog log = new NPASystemSnapshotLog();
        log.setExtras(object);

        return log;
    }

    public NPADevLog getDevLog(int logLevel, String message) {
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
        int completionCode = 2;

        NPALogInfo logInfo = NPALogInfo.getInstance();
        // Compared below against the caller's logLevel; 99999 on either side means dev logging is
        // off.
        int sdkDevLevel = logInfo.getDevLogLevel();

        // 99999 means dev logging is off
        if ( sdkDevLevel > logLevel || sdkDevLevel == 99999 || logLevel >= 99999) {
            NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            completionCode = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG;
        } else if ( NPAEmptyUtil.isNullOrEmpty(message)) {
            NPALogger.e("Your message is empty!");
            completionCode = 1;
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_MESSAGE;
        }

        NPADevLog log = new NPADevLog(completionCode);
        log.setLevel(logLevel);
        log.setMessage(message);

        log.setToyErrorCode(errorCode);

        return log;
    }

    public NPAInfoUserLog getInfoUserLog(String key, Object value) {
        NPAInfoUserLog log = new NPAInfoUserLog();
        log.setInfoUserKey(key);
        log.setInfoUserValue(value);

        return log;
    }

    /**
     * A null argument is passed through as null user info. Otherwise the log gets a new
     * NPAUserInfo built from the caller's object.
     */
    public NPAUserInfoRequestLog getUserInfoRequestLog(NPAUserInfo userInfoLog) {
        NPAUserInfoRequestLog infoLog = new NPAUserInfoRequestLog();

        if ( userInfoLog == null )
            infoLog.setUserInfo(null);
        else {
            NPAUserInfo tempUserInfo  = new NPAUserInfo(userInfoLog);
            infoLog.setUserInfo(tempUserInfo);
        }

        return infoLog;
    }

    public NPAUserInfoRequestLog getUserExtraInfoLog(String key, String value) {
        NPAUserInfoRequestLog log = new NPAUserInfoRequestLog();
        log.setUserInfoExtraKey(key);
        log.setUserInfoExtraValue(value);

        return log;
    }

    public NPARequestLog getExtraBodyInfo(String key, String value) {
        NPARequestLog log = new NPARequestLog();
        log.setKey(key);
        log.setValue(value);

        return log;
    }

    /**
     * Key-only overload: the value is left unset on the request log.
     */
    public NPARequestLog getExtraCommonInfo(String key) {
        NPARequestLog log = new NPARequestLog();
        log.setKey(key);

        return log;
    }

    public NPARequestLog getExtraCommonInfo(String key, String value) {
        NPARequestLog log = new NPARequestLog();
        log.setKey(key);
        log.setValue(value);

        return log;
    }

    /**
     * Returns null instead of a log for a non-positive period or a null unit, so callers must
     * null-check the result. The period is boxed as a Long under "external_period".
     */
    public NPARequestLog getLogSendInfo(long period, TimeUnit timeUnit) {
        if ( period <= 0 || timeUnit == null) {
            NPALogger.e("period value Error! or TimeUnit null value!");
            return null;
        }

        Map<String, Object> sendInfo = new HashMap<>();
        sendInfo.put("external_period", period);
        sendInfo.put("external_timeunit", timeUnit);

        NPARequestLog log = new NPARequestLog();
        log.setRequestData(sendInfo);

        return log;
    }

    /**
     * Builds a throwaway log only to obtain a header from the current NPALogInfo state, so results
     * reflect whatever initialize has filled so far.
     */
    public String getFieldValue(String key) {
        if ( NPAEmptyUtil.isNullOrEmpty(key) ) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        // These four keys are refused up front, even if they appear in the header.
        if ( key.equals("sequenceno")
                || key.equals("typeseqno")
                || key.equals("createdate")
                || key.equals("type") ) {
            NPALogger.e("You could not use these key(sequenceno, typeseqno, createdate, type). Your key : " + key);
            return null;
        }

        NPALog dummyLog = new NPALog();
        dummyLog.createLogHeader(NPALogInfo.getInstance());

        Map<String, Object> logHeader = dummyLog.getLogHeader();
        // timesync is added by hand, so getFieldValue("timesync") returns "true" or "false" even
        // though it is not part of the built header.
        logHeader.put("timesync", NPALogInfo.getInstance().isTimeSync());

        if ( logHeader.containsKey(key) ) {
            Object value = logHeader.get(key);

            if ( value == null )
                return null;

            // Concatenating with "" turns any value into its string form. Example: a Long 42
            // becomes "42".
            return "" + value;
        }

        return null;
    }

    /**
     * Reads six boolean flags from the app's own manifest meta-data. Five default to true and the
     * offline mode flag defaults to false.
     */
    private void setMetaDataValue(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if ( info.metaData == null )
                info.metaData = new Bundle();
            boolean value = info.metaData.getBoolean("com.callalin.platform.AnalyticsSystemSnapshotOn", true);
            NPALogger.i("SystemSnapshot META DATA Setting ON : " + value);
            NPASystemInfo.getInstance().setSystemSnapshotOn(value);

            value = info.metaData.getBoolean("com.callalin.platform.AnalyticsTouchEventOn", true);
            NPALogger.i("Touch Event META DATA Setting ON : " + value);
            NPADisplayEventInfo.getInstance().setTouchEventOn(value);

            value = info.metaData.getBoolean("com.callalin.platform.AnalyticsDeviceSensorOn", true);
            NPALogger.i("Sensor Event META DATA Setting ON : " + value);
            NPASensorInfo.getInstance().setSensorCollectionOn(value);

            value = info.metaData.getBoolean("com.callalin.platform.AnalyticsInternalStageOn", true);
            NPALogger.i("Internal Stage META DATA Setting ON : " + value);
            NPAInternalStage.getInstance().setInternalStageOn(value);

            value = info.metaData.getBoolean("com.callalin.platform.AnalyticsUncaughtExceptionOn", true);
            NPALogger.i("Uncaught Exception META DATA Setting ON : " + value);
            NPAExceptionManager.getInstance().setUncaughtExceptionOn(value);

            value = info.metaData.getBoolean("com.callalin.platform.AnalyticsOfflineModeOn", false);
            NPALogger.i("Offline Mode State META DATA Setting ON : " + value);
            NPAOfflineInfo.getInstance().setOfflineModeOn(value);
        } catch ( PackageManager.NameNotFoundException e) {
            // If the package lookup fails, no flag is set and each feature keeps its previous
            // setting; initialization continues.
            NPALogger.e("Exception in MetaData Setting : " + e.toString());
        }
    }
}
