/*
 * Provides a process-wide entry point for an analytics module. initialize() checks its arguments,
 * then sets up a chain of shared singletons: context, manifest feature switches, network, log
 * storage, sensors, screen events and the uncaught-exception handler. It then fills NPALogInfo and
 * NPASystemInfo and obtains a log key from the repository. The get... factory methods build log or
 * request objects and return them to the caller without sending them. Some read state that
 * initialization sets, such as getFieldValue, getDevLog and getSystemSnapshotLog, so initialize()
 * should run first.
 */
package kr.co.callalin.npaccount.stats.analytics;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.core.NPALogSendWorker;
import kr.co.callalin.npaccount.stats.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.INPALog;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAFunnelLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInfoUserLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAOnlyOnceLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPARequestLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAStabilityLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPASystemSnapshotLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAUserInfoRequestLog;
import kr.co.callalin.npaccount.stats.analytics.network.NPANetwork;
import kr.co.callalin.npaccount.stats.analytics.storage.NPADatabase;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * 애널리틱스의 로그를 생성하거나 설정값들을 제어할 수 있는 클래스이며 Singleton 형태로 정의되어 있다.
 */
public class NPAnalyticsManager {

    /**
     * Holder-class idiom: the JVM creates INSTANCE only when getInstance() first touches this
     * class, and class initialization makes that creation thread-safe without explicit locking.
     */
    private static class Singleton {
        private static final NPAnalyticsManager INSTANCE = new NPAnalyticsManager();
    }

    public static NPAnalyticsManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 각종 로그 목적지 설정 및 애널리틱스 모듈 초기화 및 초기 로그를 전송한다.
     *
     * @param application Application
     * @param gameInfo NPAGameClientInfo
     * @return initialize 결과 반환(true : 성공, false : 실패)
     */
    public boolean initialize(Application application, NPAGameClientInfo gameInfo) {
        // Argument checks run before any singleton is touched, so a rejected call leaves the
        // module exactly as it was.
        if (gameInfo == null || NPAEmptyUtil.isNullOrEmpty(gameInfo.serviceId) || application == null) {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            return false;
        }

        // 시작 로그를 보내기위해 필요한 정보들을 초기화한다. (application, context, etc.)
        initNecessaryInfo(application);

        // 로그 생성에 필요한 시스템 정보를 초기화하고 게임 정보를 설정한다.
        return initLogInfo(gameInfo);
    }

    /**
     *  로그 정보를 초기화하고 로그 키를 생성한다.
     * @param info info
     * @return 로그 키 생성 성공 여부
     */
    private boolean initLogInfo(NPAGameClientInfo info) {
        // A new NPAGameClientInfo is built from the caller's object, and every value below is read
        // from that instance.
        NPAGameClientInfo gameInfo = new NPAGameClientInfo(info);
        // This is the application context stored by initNecessaryInfo, which initialize() runs
        // just before this method.
        Context context = NPAContextManager.getInstance().getContext();
        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setServiceId(gameInfo.serviceId);
        logInfo.setToyVersion(gameInfo.toyVersion);
        String domain = gameInfo.getRegionDomain();
        NPALogger.d("Set Region Domain : " + domain);
        // When the domain is null or empty, the log server and the send worker's domain both keep
        // whatever they already held.
        if (!NPAEmptyUtil.isNullOrEmpty(domain)) {
            logInfo.setLogServer(domain);
            // The worker receives the value read back from logInfo rather than the local domain
            // string.
            NPALogSendWorker.setDomain(logInfo.getLogServer(), NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        }
        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The locale is set on the shared system info before its initialize(context) call runs.
        systemInfo.setAppLocale(gameInfo.appLocale);
        systemInfo.initialize(context);
        // logInfo is initialized only after NPASystemInfo has been initialized, and loadSystemInfo
        // follows it.
        logInfo.initialize(context, gameInfo.info());
        logInfo.loadSystemInfo();
        // Stage 2 follows the stage 1 log sent at the end of initNecessaryInfo.
        NPAInternalStage.getInstance().sendInternalStageLog(
                2, "System information has been initialized.");

        // A return of -1 means failure. Any other value becomes the current log key, which is
        // logged as the session id; for example, 42 gives setCurrentLogKey(42) and initialize()
        // returns true.
        long success = NPALogRepositoryImpl.getInstance().createLogKey();
        // On failure initialize() returns false, but the singletons configured above stay
        // configured.
        if (success == -1) {
            return false;
        }

        NPALogger.i("create init log key (sessionId value) : " + success);
        logInfo.setCurrentLogKey(success);
        return true;
    }
    /**
     * Nexon Analytics 기동을 위해 필요한 정보들을 초기화한다.
     *
     * @param application Application
     */
    private void initNecessaryInfo(Application application) {
        NPAContextManager contextManager = NPAContextManager.getInstance();
        // The application context is stored rather than the Application itself, and every later
        // step reads it back through getContext().
        contextManager.setContext(application.getApplicationContext());
        // The manifest switches are applied first, so the snapshot, touch, sensor and
        // internal-stage flags hold their values before those components are initialized below and
        // before the stage 1 log is sent.
        setMetaDataValue(contextManager.getContext());
        NPANetwork.getInstance().initialize();
        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(contextManager.getContext()));
        NPASensorInfo.getInstance().initialize(contextManager.getContext());
        // Screen-event handling is given the message handler owned by NPAMsgHandlerThread.
        NPADisplayManager.getInstance().registerScreenEvents(
                application, contextManager.getContext(), NPAMsgHandlerThread.getInstance().getMsgHandler());
        NPADisplayEventInfo.getInstance().loadOrientation(contextManager.getContext());
        // The handler is registered for the thread that calls initialize(), not for every thread.
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(Thread.currentThread());
        NPAInternalStage.getInstance().sendInternalStageLog(
                1, "Start Nexon Analytics initialize.");
    }

    /**
     * 특정 기능들을 ON/OFF 해주기 위한 MetaData 설정을 확인한다.
     *
     * @param c Context
     */
    private void setMetaDataValue(Context c) {
        try {
            PackageManager manager = c.getPackageManager();
            // PackageManager fills ApplicationInfo.metaData only when GET_META_DATA is requested.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data in the manifest the bundle is null. An empty Bundle makes every
            // getBoolean below return its default of true.
            if (applicationInfo.metaData == null) {
                applicationInfo.metaData = new Bundle();
            }
            // Each switch defaults to true, so a feature is off only when the manifest sets its
            // key to false.
            boolean isSystemSnapshotOn = applicationInfo.metaData.getBoolean(W_SYSTEMSNAPSHOT_KEY, true);
            NPALogger.i("SystemSnapshot META DATA Setting ON : " + isSystemSnapshotOn);
            NPASystemInfo.getInstance().setSystemSnapshotOn(isSystemSnapshotOn);
            boolean isTouchEventOn = applicationInfo.metaData.getBoolean(W_TOUCHEVENT_KEY, true);
            NPALogger.i("Touch Event META DATA Setting ON : " + isTouchEventOn);
            NPADisplayEventInfo.getInstance().setTouchEventOn(isTouchEventOn);
            boolean isSensorOn = applicationInfo.metaData.getBoolean(W_SENSOREVENT_KEY, true);
            NPALogger.i("Sensor Event META DATA Setting ON : " + isSensorOn);
            NPASensorInfo.getInstance().setSensorCollectionOn(isSensorOn);
            boolean isInternalStageOn = applicationInfo.metaData.getBoolean(W_INTERNALSTAGE_KEY, true);
            NPALogger.i("Internal Stage META DATA Setting ON : " + isInternalStageOn);
            NPAInternalStage.getInstance().setInternalStageOn(isInternalStageOn);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, none of the four switches is set here, and each keeps
            // whatever value its singleton already had.
            NPALogger.e("Exception in MetaData Setting : " + e.toString());
        }
    }

    /**
     * 사용자가 로그의 타입과 내용을 정의하여 커스텀 로그를 생성
     *
     * @param logType String
     * @param logBody Map
     * @return NPALog
     */
    public NPALog getCustomLog(String logType, Map logBody) {
        // Both checks only lower the parameter flag, so a log object is returned even for bad
        // input.
        boolean isTagRight = true;
        boolean isBodyRight = true;

        if (NPAEmptyUtil.isNullOrEmpty(logType)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            isTagRight = false;
            // A missing type becomes "null_type", so the log still carries a type string.
            logType = "null_type";
        }
        if (NPAEmptyUtil.isNullOrEmpty(logBody)) {
            NPALogger.e("Log Body is null or Empty! You have to fill in body");
            isBodyRight = false;
        }
        // Worked case: logType "" with a non-empty body sets isTagRight to false, so the flag
        // becomes 1 and the type becomes "null_type". Valid type and body keep the flag at 2.
        int isRightParam = 2;
        if ((!isTagRight) || (!isBodyRight)) {
            isRightParam = 1;
        }

        return new NPALog(true, logType, isRightParam, logBody);
    }

    /**
     * 개발자가 테스트가 가능한 동작환경에서 필요한 로그를 생성하는 메소드로, 메시지와 LogLevel이 필요하다.
     *
     * @param devLevel int
     * @param message string
     * @return NPADevLog
     */
    public NPADevLog getDevLog(int devLevel, String message) {
        boolean isTagRight = true;

        // Worked case: an SDK level of 3 with devLevel 2 gives 3 > 2, so the flag becomes 1.
        // devLevel 5 passes unless either level reaches 99999. The level and message are set on
        // the log either way.
        int sdkLevel = NPALogInfo.getInstance().getDevLogLevel();
        // 99999 는 Dev 로그 OFF 레벨
        if ((sdkLevel > devLevel) || (sdkLevel == 99999) ||  (devLevel >= 99999)) {
            NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            isTagRight = false;
        }

        if (NPAEmptyUtil.isNullOrEmpty(message)) {
            isTagRight = false;
            NPALogger.e("Your message is empty!");
        }

        int isRightParam = 2;
        if (!isTagRight) {
            isRightParam = 1;
        }

        NPADevLog devLog = new NPADevLog(isRightParam);
        devLog.setLevel(devLevel);
        devLog.setMessage(message);

        return devLog;
    }

    /**
     * 사용자가 에러 상황을 로그로 남기고자 할 때 이용하는 로그
     *
     * @param errorCode int
     * @param comment String
     * @return NPAStabilityLog
     */
    public NPAStabilityLog getErrorLog(int errorCode, String comment) {
        int isRightParam = 2;
        // -9999 is the only rejected code. It still yields a log, with flag 1.
        if (errorCode == -9999) {
            NPALogger.e("You not use this error code!");
            isRightParam = 1;
        }

        // The second constructor argument is false here and true in getStageLog; that is the only
        // difference in how the two methods build an NPAStabilityLog.
        NPAStabilityLog stabilityLog = new NPAStabilityLog(isRightParam, false);
        stabilityLog.setErrorCode(errorCode);
        stabilityLog.setComment(comment);

        return stabilityLog;
    }

    /**
     * 사용자가 추가하고 싶은 임의의 정보를 생성하는 Method
     *
     * @param key String
     * @param value String
     * @return NPARequestLog
     */
    public NPARequestLog getExtraBodyInfo(String key, String value) {
        // Only the key is checked here, so value may be null or empty, unlike the two-argument
        // getExtraCommonInfo.
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(key);
        requestLog.setValue(value);

        return requestLog;
    }

    /**
     * 사용자가 추가하고 싶은 임의의 정보를 생성하는 Method
     *
     * @param key String
     * @param value String
     * @return NPARequestLog
     */

    public NPARequestLog getExtraCommonInfo(String key, String value) {

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        // Unlike getExtraBodyInfo, an empty value is also refused with null.
        if (NPAEmptyUtil.isNullOrEmpty(value)) {
            NPALogger.e("Value Null or Empty");
            return null;
        }

        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(key);
        requestLog.setValue(value);

        return requestLog;
    }

    /**
     * 사용자가 추가하고 싶은 임의의 정보를 생성하는 Method
     *
     * @param key String
     * @return NPARequestLog
     */
    public NPARequestLog getExtraCommonInfo(String key) {
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        NPARequestLog requestLog = new NPARequestLog();
        // This overload sets only the key; no value is set on the request.
        requestLog.setKey(key);

        return requestLog;
    }

    /**
     * 사용자가 공통정보에 대한 자신이 원하는 정보를 가져갈 수 있는 메소드
     *
     * @param key String
     *
     * @return String
     */
    public String getFieldValue(String key) {

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        // These two header fields are refused outright with null.
        if (key.equals("sequenceno") || key.equals("createdate")) {
            NPALogger.e("You could not use these key(sequenceno, createdate). Your key : " + key);
            return null;
        }

        // A throwaway NPALog header is built from the current NPALogInfo, so the result reflects
        // whatever initialize() and later calls have stored there.
        NPALog npaLog = new NPALog();
        npaLog.createLogHeader(NPALogInfo.getInstance());
        Map map = npaLog.getLogHeader();
        // timesync is put into the header map (added or overwritten) before the lookup, so it can
        // be queried like the header fields.
        map.put("timesync", NPALogInfo.getInstance().isTimeSync());

        String value = null;

        // A missing key or a null value yields null. Anything else goes through string
        // concatenation, so Integer 5 becomes "5" and Boolean true becomes "true".
        if (map.containsKey(key)) {

            Object object = map.get(key);
            if (object != null) {
                value = "" + object;
            }
        }

        return value;
    }

    /**
     * 사용자가 자신의 사용자의 행동에 대한 단계를 임의의 이름으로 지정하는 로그
     *
     * @param funnelName String
     * @param funnelInfo Map
     * @return NPAFunnelLog
     */
    public NPAFunnelLog getFunnelLog(String funnelName, Map<String, Object> funnelInfo) {

        int isRightParam = 2;
        // Only the name is checked; funnelInfo may be null or empty and is stored as given.
        if (NPAEmptyUtil.isNullOrEmpty(funnelName)) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!");
            isRightParam = 1;
        }

        NPAFunnelLog funnelLog = new NPAFunnelLog(isRightParam);
        funnelLog.setFunnelName(funnelName);
        funnelLog.setFunnelInfo(funnelInfo);

        return funnelLog;
    }

    /**
     * 사용자 정의 정보를 입력하고 조회하는 로그
     *
     * @param infoUserKey String
     * @param infoUserValue Object
     * @return NPAInfoUserLog
     */
    public NPAInfoUserLog getInfoUserLog(String infoUserKey, Object infoUserValue) {

        // Unlike most checks in this class, this refusal returns null without writing a log
        // message.
        if (NPAEmptyUtil.isNullOrEmpty(infoUserKey) || NPAEmptyUtil.isNull(infoUserValue)) {
            return null;
        }

        NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
        infoUserLog.setInfoUserKey(infoUserKey);
        infoUserLog.setInfoUserValue(infoUserValue);

        return infoUserLog;
    }

    /**
     * 초기화 로그를 생성한다.
     *
     * @return NPAInitializeLog
     */
    public NPAInitializeLog getInitializeLog() {
        return new NPAInitializeLog();
    }

    /**
     * SDK 로그 전송 주기 변경에 이용하는 메소드
     *
     * @param period long
     * @param timeUnit TimeUnit
     * @return NPARequestLog
     */
    public NPARequestLog getLogSendInfo(long period, TimeUnit timeUnit) {

        // Worked case: a period of 0, a negative period or a null unit returns null. A period of
        // 30 with TimeUnit.SECONDS passes.
        if (period <= 0 || timeUnit == null) {
            NPALogger.e("period value Error! or TimeUnit null value!");
            return null;
        }

        // The period and unit go into a raw map under "external_period" and "external_timeunit",
        // which becomes the request data rather than a key/value pair.
        Map map = new HashMap();
        map.put("external_period", period);
        map.put("external_timeunit", timeUnit);

        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setRequestData(map);

        return requestLog;
    }

    /**
     * NXLog 생성
     *
     * @param iLog Interface
     * @return NPALog
     */
    public NPALog getNxLog(INPALog iLog) {

        boolean isLogRight = true;
        boolean isBodyRight = true;
        String logType = null;
        Map body = null;
        // A null argument is replaced by a stub with an empty body and type "null_type", so the
        // checks below run the same way.
        if (iLog == null) {
            NPALogger.e("Parameter is Empty! You have to fill in Parameter(nxlog)!");
            isLogRight = false;

            iLog = new INPALog() {
                @Override
                public Map getNXLogBody() {
                    return new HashMap();
                }

                @Override
                public String getTypeName() {
                    return "null_type";
                }
            };
        }

        // With the stub in place, both the type check and the body check fail, and the flag ends
        // up as 1.
        logType = iLog.getTypeName();
        if (NPAEmptyUtil.isNullOrEmpty(logType)) {
            NPALogger.e("NxLog's body is null or empty! You have to fill in body");
            logType = "null_type";
            isLogRight = false;
        }

        body = iLog.getNXLogBody();
        if (NPAEmptyUtil.isNullOrEmpty(body)) {
            NPALogger.e("NxLog's body is null or empty! You have to fill in body");
            isBodyRight = false;
        }

        int isRightParam = 2;
        if ((!isLogRight) || (!isBodyRight)) {
            isRightParam = 1;
        }

        // The NPALog is built with the same constructor arguments as in getCustomLog, taking the
        // type and body from the INPALog.
        return new NPALog(true, logType, isRightParam, body);
    }

    /**
     * 로그 타입별 키로 구분되는 OnlyOnce 로그를 생성한다.
     * @param logType 로그 타입
     * @param logBody 로그에 대한 사용자 정의 구성
     * @return NPAOnlyOnceLog
     */
    public NPAOnlyOnceLog getOnlyOnceLog(String logType, Map logBody) {
        boolean isLogRight = true;
        boolean isBodyRight = true;

        if (NPAEmptyUtil.isNullOrEmpty(logType)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            isLogRight = false;
            logType = "null_type";
        }
        if (NPAEmptyUtil.isNullOrEmpty(logBody)) {
            NPALogger.e("Log Body is null or empty! You have to fill in body");
            isBodyRight = false;
        }
        int isRightParam = 2;
        if ((!isLogRight) || (!isBodyRight)) {
            isRightParam = 1;
        }

        // The key is the type with a fixed prefix. "tutorial" gives "OncePerKeyLog_tutorial", and
        // an empty type gives "OncePerKeyLog_null_type".
        String key = "OncePerKeyLog_" + logType;

        return new NPAOnlyOnceLog(key, isRightParam, logBody);
    }

    /**
     * 사용자가 진행 단계를 로그로 남기고자 할 때 이용하는 로그
     *
     * @param stageCode int
     * @param comment String
     * @return NPAStabilityLog
     */
    public NPAStabilityLog getStageLog(int stageCode, String comment) {
        int isRightParam = 2;
        // As in getErrorLog, only -9999 is rejected, and a log is still returned with flag 1.
        if (stageCode == -9999) {
            NPALogger.e("You not use this stage code!");
            isRightParam = 1;
        }

        NPAStabilityLog stabilityLog = new NPAStabilityLog(isRightParam, true);
        stabilityLog.setStageCode(stageCode);
        stabilityLog.setComment(comment);

        return stabilityLog;
    }

    /**
     * 시스템 스냅샷 로그를 생성하며, 사용자가 추가 정보를 덧붙일 수 있다.
     *
     * @param body Object
     * @return NPASystemSnapshotLog
     */
    public NPASystemSnapshotLog getSystemSnapshotLog(Object body) {
        // The switch comes from the manifest meta-data read in setMetaDataValue. When it is false,
        // every call returns null and body is ignored.
        if (!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            NPALogger.e("NexonAnalyticsSDK is not use SystemSnapshot!");
            return null;
        }

        NPASystemSnapshotLog log = new NPASystemSnapshotLog();
        log.setExtras(body);

        return log;
    }

    /**
     * 사용자 정보에 추가 키/값을 설정하는 로그
     *
     * @param infoCode String
     * @param infoMsg String
     * @return NPAUserInfoRequestLog
     */
    public NPAUserInfoRequestLog getUserExtraInfoLog(String infoCode, String infoMsg) {

        // The code must be non-empty, but the message is only checked for null, so an empty
        // message is accepted.
        if (NPAEmptyUtil.isNullOrEmpty(infoCode) || NPAEmptyUtil.isNull(infoMsg)) {
            NPALogger.e("Key or value is not entered!");
            return null;
        }

        NPAUserInfoRequestLog userInfoLog = new NPAUserInfoRequestLog();
        userInfoLog.setUserInfoExtraKey(infoCode);
        userInfoLog.setUserInfoExtraValue(infoMsg);
        return userInfoLog;
    }

    /**
     * 사용자 정보를 설정하는 로그
     *
     * @param userInfo NPAUserInfo
     * @return NPAUserInfoRequestLog
     */
    public NPAUserInfoRequestLog getUserInfoRequestLog(NPAUserInfo userInfo) {

        NPAUserInfoRequestLog userInfoLog = new NPAUserInfoRequestLog();
        // A null userInfo is stored as null. Any other value is passed to a new NPAUserInfo built
        // from it, and that new object is stored.
        if (userInfo == null) {
            userInfoLog.setUserInfo(null);
        } else {
            userInfoLog.setUserInfo(new NPAUserInfo(userInfo));
        }
        return userInfoLog;
    }

    /**
     * These four keys are read as boolean manifest meta-data in setMetaDataValue. A missing key
     * counts as true.
     */
    private static final String W_SYSTEMSNAPSHOT_KEY = "com.callalin.platform.AnalyticsSystemSnapshotOn";
    private static final String W_TOUCHEVENT_KEY = "com.callalin.platform.AnalyticsTouchEventOn";
    private static final String W_SENSOREVENT_KEY = "com.callalin.platform.AnalyticsDeviceSensorOn";
    private static final String W_INTERNALSTAGE_KEY = "com.callalin.platform.AnalyticsInternalStageOn";
}
