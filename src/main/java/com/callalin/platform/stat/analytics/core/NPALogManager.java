/*
 * Runs an analytics log pipeline. Initialization builds a scheduler, loads the advertising id and
 * app set id, and resolves a country name. It then enqueues an initialization log and replays
 * stored exception logs. Every enqueue path ends in the synchronized enqueueCoreLog, which checks
 * state, records a summary count, builds the log, trims storage in offline mode, inserts into the
 * repository and wakes the sender. Every failure or success is reported through the log's
 * callback. The other methods change user, common-body and extra-field state in NPALogInfo and
 * NPAUserManager, or start, restart and stop scheduler tasks, and they rely on initialize having
 * run first.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.log.NPAExceptionLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NPALogManager {

    // Member variable
    private NPAScheduler scheduler;
    /**
     * Like scheduler, assigned only in initialize; loadADID, setUserInfo and startScheduler
     * dereference it, so they need initialize to have run first.
     */
    private NPALogInfo logInfo;

    // Singleton
    public static NPALogManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is built when Singleton is first touched, on the first getInstance
     * call, and JVM class initialization guarantees that happens once even across threads.
     */
    private static class Singleton {
        private static final NPALogManager INSTANCE = new NPALogManager();
    }
    public void customInitialize(NPAInitializeLog initializeLog) {
        // The stored log count is read before initialize enqueues anything, so the previous count
        // excludes the initialization log itself.
        int logCount = NPALogRepositoryImpl.getInstance().getLogCount();
        NPALogProcessingResult.getInstance().setPreviousLogCount(logCount);
        initialize(initializeLog);
        // Applied after initialize because setupConfigInfo goes through scheduler, which
        // initialize creates.
        Map<String, Object> customConfig = initializeLog.getCustomConfig();
        if(customConfig != null){
            NPALogger.d("Set Initialize Config Info!");
            scheduler.setupConfigInfo(customConfig);
        }
    }

    public void initialize(NPAInitializeLog initializeLog) {
        NPALogger.d("NPALogManager init!");

        // The scheduler is created first because loadADID and loadCountryName submit work to it.
        scheduler = new NPAScheduler();
        logInfo = NPALogInfo.getInstance();

        // Both identifier loads block the calling thread: loadADID waits on scheduler futures and
        // loadAppSet waits up to 15 seconds.
        loadADID();
        loadAppSet();
        // The lookup can return null after its retries or on an exception, and that null is passed
        // to the initialization log unchanged.
        initializeLog.setGeoIpSyncInfo(loadCountryName());
        initializeLog.createLogBody();
        boolean enqueueState = enqueueCoreLog(initializeLog);

        NPALogger.d("enqueue success : " + enqueueState);

        // A false result means the state was not ready, the summary save failed, log creation
        // failed or the insert failed; in every case the stage log and exception replay below are
        // skipped.
        if (!enqueueState) {
            return;
        }

        // Sent only after the first enqueue has succeeded.
        NPAInternalStage.getInstance().sendInternalStageLog(6,
                "The NXLog enqueued for the first time.");

        enqueueExceptionLogs();
        NPALogger.i("Initialize Completed!");
    }

    /**
     * "NotLoaded" is the unloaded marker: the scheduler task is submitted at most twice, each time
     * waiting for it to finish, before the value is persisted or restored below.
     */
    public void loadADID() {
        try {
            if (logInfo.getAdid().equals("NotLoaded")) {
                Future<?> adidFuture = scheduler.submitADID();
                adidFuture.get();
                if (logInfo.getAdid().equals("NotLoaded")) {
                    adidFuture = scheduler.submitADID();
                    adidFuture.get();
                }
            }

            // Reached even when both attempts fail; for example, an adid still equal to
            // "NotLoaded" makes saveFileAsLoadData restore the last value saved under "adid"
            // instead of writing.
            saveFileAsLoadData("adid", logInfo.getAdid());

        } catch (ExecutionException e) {
            NPALogger.e("loadADID(), ExecutionException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        } catch (Exception e) {
            NPALogger.e("loadADID(), Exception : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Uses the Play services AppSet client; Tasks.await throws IllegalStateException on the main
     * thread, which the generic catch turns into a logged and recorded exception.
     */
    public void loadAppSet() {
        Context context = NPAContextManager.getInstance().getContext();
        try {
            Task<AppSetIdInfo> appSetIdInfoTask = AppSet.getClient(context).getAppSetIdInfo();
            AppSetIdInfo info = Tasks.await(appSetIdInfoTask, 15000, TimeUnit.MILLISECONDS);
            logInfo.setAppSetId(info.getId());

            // Reached only on success, so a failed or timed-out lookup keeps the previous app set
            // id in logInfo and never reads the "idfv" preference fallback.
            saveFileAsLoadData("idfv", logInfo.getAppSetId());
        } catch (ExecutionException e) {
            NPALogger.e("loadAppSet(), ExecutionException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        } catch (InterruptedException e) {
            NPALogger.e("loadAppSet(), InterruptedException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        } catch (TimeoutException e) {
            NPALogger.e("loadAppSet(), TimeoutException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        } catch (Exception e) {
            NPALogger.e("loadAppSet(), Exception : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Works in two directions: a loaded value is written to preferences under key, while
     * "NotLoaded" reads the saved value back (defaulting to "NotLoaded") into logInfo; keys other
     * than "adid" and "idfv" are read but not applied.
     */
    private void saveFileAsLoadData(String key, String value) {
        Context context = NPAContextManager.getInstance().getContext();
        NPASharedPreference nxPreferenceUtil = new NPASharedPreference();
        if (value.equals("NotLoaded")) {
            String loadData = nxPreferenceUtil.getDataInNPAPreference(context, key, "NotLoaded");
            switch (key) {
                case "adid":
                    logInfo.setAdid(loadData);
                    break;
                case "idfv":
                    logInfo.setAppSetId(loadData);
                    break;
                default:
                    break;
            }
        } else {
            nxPreferenceUtil.setDataInNPAPreference(context, key, value);
        }
    }

    /**
     * Tries up to three times. For example, null on attempts 1 and 2 with the network up leads to
     * attempt 3; a third null records a NullPointerException, retryCount becomes 4, the loop ends
     * and null is returned.
     */
    public String loadCountryName() {
        int MAX_RETRY_COUNT = 3;
        int retryCount = 1;
        String countryName = null;
        while (retryCount <= MAX_RETRY_COUNT) {
            try {
                Future<?> countryNameFuture = scheduler.submitCountryName();
                countryName = (String) countryNameFuture.get();
                // An unavailable network stops retrying at once and returns whatever the first
                // attempt produced, possibly null.
                if (countryName != null || NPAOfflineInfo.getInstance().isCurrentNetworkUnavailable()) {
                    break;
                }
                if (retryCount == MAX_RETRY_COUNT) {
                    NPALogger.e("Because loading failed, countryname is null.");
                    NPAExceptionManager.getInstance().writeException(new NullPointerException("Because loading failed, countryname is null."));
                }
                retryCount++;
            } catch (Exception e) {
                NPALogger.e("loadCountryName(), " + e.getMessage());
                NPAExceptionManager.getInstance().writeException(e);
                return null;
            }
        }
        return countryName;
    }

    /**
     * Builds the body only when it is missing or empty. The enqueue counter rises before the
     * attempt whatever the outcome, and failures reach the caller only through the log's callback.
     */
    public void enqueueLog(NPALog log) {
        if(log.getNXLogBody() == null || log.getNXLogBody().isEmpty()) log.createLogBody();
        NPALogProcessingResult.getInstance().addEnqueueLogCount();
        enqueueCoreLog(log);
    }

    public void enqueueInnerLog(NPALog log){

        // Checking here, before enqueueCoreLog, means a not-ready inner log is neither counted as
        // input nor reported through its callback.
        if (!NPAStateManager.getInstance().isReadyState()) return;

        enqueueCoreLog(log);
    }

    public void enqueueSensorLog(NPALog log) {
        if (!NPAStateManager.getInstance().isReadyState()) return;

        // The event leaves the sensor queue only after a successful insert, so failed events stay
        // queued.
        if (enqueueCoreLog(log)) NPASensorInfo.getInstance().removeEventQueue(log);
    }

    /**
     * Synchronized on the manager so summary writes and inserts from several threads run one at a
     * time. Returns true only when the repository insert succeeds, and every path after the input
     * counter invokes the log's callback exactly once.
     */
    public synchronized boolean enqueueCoreLog(NPALog log) {
        NPALogProcessingResult.getInstance().addTotalInputLogCount();

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(log.getCallback(), NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return false;
        }

        if (scheduler == null) {
            NPALogger.e("EnqueueCoreLog(), Scheduler is Null!");
            NPACallbackManager.getInstance().callbackHandler(log.getCallback(), NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return false;
        }

        // Fails when the summary save fails or when the log's summary type is 1, so a type-1 log
        // is counted in summary storage but never inserted.
        if (!checkAndInsertSummaryType(log)) {
            NPALogger.e("Summary Type Save Fail!");
            // Reports the log's own error code when it set one, otherwise UNKNOWN_ERROR.
            NXToyErrorCode toyErrorCode = log.getToyErrorCode() != NXToyErrorCode.SUCCESS ? log.getToyErrorCode() : NXToyErrorCode.UNKNOWN_ERROR;
            NPACallbackManager.getInstance().callbackHandler(log.getCallback(), toyErrorCode);
            return false;
        }

        // This local reads the singleton directly and hides the field of the same name.
        NPALogInfo logInfo = NPALogInfo.getInstance();
        if (!log.createLog(logInfo)) {
            NPALogger.e("log creation Fail! type : " + log.toString());
            NXToyErrorCode toyErrorCode = log.getToyErrorCode() != NXToyErrorCode.SUCCESS ? log.getToyErrorCode() : NXToyErrorCode.UNKNOWN_ERROR;
            NPACallbackManager.getInstance().callbackHandler(log.getCallback(), toyErrorCode);
            return false;
        }

        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
        NPAOfflineInfo offlineInfo = NPAOfflineInfo.getInstance();

        if (offlineInfo.isOfflineModeOn()) {
            if (offlineInfo.isOverMaxStorage()) {
                // The number removed is added to the deleted-log tally before the new log is
                // inserted.
                int deletedCount = logRepository.removeLogInfo(1, 4);
                NPALogProcessingResult.getInstance().addDeletedLogCount(deletedCount);
            }
        }

        boolean insertState = logRepository.insertLog(logInfo.getCurrentLogKey(), log);

        // A successful insert wakes the sender worker; a failed one is still counted as one
        // summary entry under the log's type name.
        if (insertState) {
            scheduler.getLogSendWorker().notifyLogSender();
        } else {
            addSummaryInfo(log.getTypeName(), 1);
        }

        NXToyErrorCode toyErrorCode = insertState ? NXToyErrorCode.SUCCESS : NXToyErrorCode.NXLOG_DB_ENQUEUE_FAILED;
        NPACallbackManager.getInstance().callbackHandler(log.getCallback(), toyErrorCode);
        return insertState;
    }

    /**
     * Each stored string is parsed as a JSON list of maps and wrapped in an exception log. A null
     * list returns early, and an empty list simply loops zero times.
     */
    public void enqueueExceptionLogs() {
        List<String> exceptionLogs = NPAExceptionManager.getInstance().readException();
        if (exceptionLogs == null) {
            NPALogger.i("Exception Log is empty!");
            return;
        }

        for (String exceptionLog : exceptionLogs) {
            try {
                List<Map<String, Object>> exceptionInfo = NPAConvertUtil.fromListJson(exceptionLog);
                NPAExceptionLog exceptionLogObj = new NPAExceptionLog();
                exceptionLogObj.setExceptionInfo(exceptionInfo);
                boolean state = exceptionLogObj.createLogBody();
                if (state) {
                    state = enqueueCoreLog(exceptionLogObj);
                    if (state) {
                        // The number of stored exception messages deleted equals the size of the
                        // body's "crashdumps" list; for example, an enqueued entry with 3 crash
                        // dumps calls deleteExceptionMessage(3), and nothing is deleted if the
                        // enqueue fails.
                        List<Map<String, Object>> crashDumps = (List) exceptionLogObj.getNXLogBody().get("crashdumps");
                        if (!NPAEmptyUtil.isNull(crashDumps)) {
                            NPAExceptionManager.getInstance().deleteExceptionMessage(crashDumps.size());
                        }
                    }
                }
            } catch (Exception e) {
                NPALogger.e("enqueueExceptionLog(), " + e.toString() + ", exception:" + exceptionLog);
            }
        }
    }

    public void startPeriodicInfoUser(NPAInfoUserLog infoUserLog) {
        String infoUserKey = infoUserLog.getInfoUserKey();
        Object infoUserObject = infoUserLog.getInfoUserValue();

        // Only a non-empty string is parsed into a collection; an empty string, or any non-string
        // value, is stored as given.
        if (infoUserObject instanceof String) {
            String infoUserValue = (String) infoUserObject;
            if (!infoUserValue.isEmpty()) {
                infoUserObject = NPAConvertUtil.parseToMultiCollection(infoUserValue);
                NPALogger.i("assign Value Key : " + infoUserKey + ", Value : " + infoUserObject);
            }
        }

        // Once the scheduled flag is set, later calls only add entries. The first call replaces
        // the data with a one-entry map and starts the info-user task, if a scheduler exists.
        if (NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
            NPAInfoUser.getInstance().putInfoUserData(infoUserKey, infoUserObject);
        } else {
            // ConcurrentHashMap rejects null, so a null key or value throws NullPointerException
            // here.
            Map<String, Object> periodicInfoUserData = new ConcurrentHashMap<>();
            periodicInfoUserData.put(infoUserKey, infoUserObject);
            NPAInfoUser.getInstance().setPeriodicInfoUserData(periodicInfoUserData);
            NPAInfoUser.getInstance().setScheduledInfoUserFlag(true);
            if (scheduler != null) {
                scheduler.startInfoUser(scheduler.getInfoUserLogWorker().getInfoUserStart());
            }
        }

        // Success is reported whichever branch ran.
        NPACallbackManager.getInstance().callbackHandler(infoUserLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    /**
     * Clears the periodic data and reports success with no preconditions.
     */
    public void removePeriodicInfoUser(NPALog infoUserLog) {
        NPAInfoUser.getInstance().clearPeriodicInfoUser();
        NPACallbackManager.getInstance().callbackHandler(infoUserLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void setUserInfo(NPAUserInfoRequestLog userInfoLog) {
        NPAUserManager userManager = NPAUserManager.getInstance();

        NPAUserInfo currentUserInfo = userInfoLog.getUserInfo();
        // A null user means logout: the user, the periodic info-user data and the extra info are
        // cleared, and the user identifier is reloaded.
        if (currentUserInfo == null) {
            NPALogger.i("Current User Info is Null, Remove User Info!");
            userManager.setUserInfo(null);
            logInfo.loadResourceUserIdentifier();
            NPAInfoUser.getInstance().clearPeriodicInfoUser();
            userManager.clearUserExtraInfo();
        } else {
            NPAUserInfo prevUserInfo = userManager.getUserInfo();
            if (prevUserInfo == null) {
                // The first-login stage log is sent only while isFirstLogin() is false, and the
                // flag is then set.
                if (!userManager.isFirstLogin()) {
                    NPAInternalStage.getInstance().sendInternalStageLog(10,
                            "Account Login for the first time.");
                    userManager.setFirstLogin(true);
                }
                NPALogger.i("Prev UserInfo is Null!");
            } else {
                // An identical user returns early, skipping the blocking identifier reloads below.
                if (prevUserInfo.isEquals(currentUserInfo)) {
                    return;
                }
            }

            NPALogger.i("Change User Info!");
            // Identifiers are reloaded before the new user is stored, and
            // loadResourceUserIdentifier runs last so it sees the new user. Unlike most methods,
            // this one invokes no callback.
            loadADID();
            loadAppSet();
            userManager.setUserInfo(currentUserInfo);
            logInfo.loadResourceUserIdentifier();
        }
    }

    public void setUserExtraInfo(NPAUserInfoRequestLog requestLog){
        boolean state = true;
        NPAUserManager userManager = NPAUserManager.getInstance();

        String extraKey = requestLog.getUserInfoExtraKey();
        Object extraValue = requestLog.getUserInfoExtraValue();

        NPALogger.i("User Extra Key : " + extraKey+ ", Value : " + extraValue);
        // A false result, reported as NXLOG_USER_NOT_LOGIN, means no user info was present to
        // attach the extra key to.
        state = userManager.setUserExtraInfo(extraKey, extraValue);
        if(!state) NPALogger.e("Can't set Extra User Info. Because UserInfo is empty.");

        NXToyErrorCode toyErrorCode = state? NXToyErrorCode.SUCCESS : NXToyErrorCode.NXLOG_USER_NOT_LOGIN;
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), toyErrorCode);
    }

    public void setExtraBodyCommonInfo(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        // The value is cast to String before the key check, so a non-String value throws
        // ClassCastException even when the key is invalid.
        String value = (String) requestLog.getValue();
        if (key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),
                    NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        Map commonBodyInfo = NPALogInfo.getInstance().getCommonBodyInfo();
        commonBodyInfo = commonBodyInfo == null ? new HashMap<>() : commonBodyInfo;

        // Set Common Info
        if (value == null || value.isEmpty()) {
            if (commonBodyInfo.containsKey(key)) {
                NPALogger.i("Common Body Key : " + key + ", Remove!");
                commonBodyInfo.remove(key);
            }
        } else {
            commonBodyInfo.put(key, value);
            NPALogger.i("Set Common Body Key : " + key + ", Value : " + value);
        }

        // Stored back so that a newly created HashMap replaces a null map.
        NPALogInfo.getInstance().setCommonBodyInfo(commonBodyInfo);
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void setExtraCommonField(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        String value = (String) requestLog.getValue();
        if (key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),
                    NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Unlike setExtraBodyCommonInfo, an empty value is rejected here rather than treated as a
        // removal.
        if (value == null || value.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),
                    NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        Map<String, Object> extraCommonFieldInfo = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        // A missing map is replaced by a ConcurrentHashMap, which setExtraCommonFieldInfo then
        // stores.
        extraCommonFieldInfo = extraCommonFieldInfo == null ? new ConcurrentHashMap<>() : extraCommonFieldInfo;
        extraCommonFieldInfo.put(key, value);

        NPALogger.i("Set Extra Common Field Key : " + key + ", Value : " + value);

        NPALogInfo.getInstance().setExtraCommonFieldInfo(extraCommonFieldInfo);
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void removeExtraCommonField(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        if (key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),
                    NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        Map<String, Object> extraCommonFieldInfo = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        // A missing or empty map is reported as success, since there is nothing to remove.
        if(extraCommonFieldInfo == null || extraCommonFieldInfo.isEmpty()){
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),
                    NXToyErrorCode.SUCCESS);
            return;
        }
        // Changes the map returned by the getter in place, with no setter call; an absent key is a
        // no-op and still reported as success.
        extraCommonFieldInfo.remove(key);

        NPALogger.i("Remove Extra Common Field Key : " + key);
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public boolean addSummaryInfo(String typeName, int typeCount) {
        // Returns false when not ready, which also makes checkAndInsertSummaryType and
        // enqueueCoreLog fail.
        if (!NPAStateManager.getInstance().isReadyState()) return false;
        return NPALogRepositoryImpl.getInstance().insertSummaryInfo(typeName, typeCount);
    }

    public void restartLogSender(NPARequestLog requestLog) {

        if (scheduler == null) return;
        // The sender is cancelled before the request data is read, so a null map leaves it
        // cancelled and not rescheduled.
        scheduler.cancelLogSender();

        Map<String, Object> timeInfoMap = requestLog.getRequestData();
        if (timeInfoMap == null) return;

        // The period must be stored as a Long; a missing entry throws NullPointerException on
        // unboxing, and an Integer throws ClassCastException.
        long period = (long) timeInfoMap.get("external_period");
        TimeUnit timeUnit = (TimeUnit) timeInfoMap.get("external_timeunit");

        long reassignPeriod = scheduler.changePeriodToMillisTimeUnit(period, timeUnit);
        TimeUnit reassignTimeUnit = TimeUnit.MILLISECONDS;

        scheduler.setPeriod(reassignPeriod, reassignTimeUnit, 1);
        // The period is converted to milliseconds and used as the initial delay too, so the first
        // send comes one full period after the restart.
        scheduler.scheduleLogSender(reassignPeriod, reassignPeriod, reassignTimeUnit);

        NPALogger.i("restartLogSender(), LogSender scheduling, TimeUnit : " + reassignTimeUnit + ", Period : " + reassignPeriod);
    }

    /**
     * Returns true only when the summary is saved and the type count is not 1; for example, count
     * 1 saves the summary but returns false, and count 2 returns true.
     */
    public boolean checkAndInsertSummaryType(NPALog nxLog) {

        String typeName = nxLog.getTypeName();
        int typeCount = nxLog.getSummaryType();

        boolean saveState = addSummaryInfo(typeName, typeCount);
        if(!saveState) return false;
        if(typeCount == 1) return false;

        return true;
    }

    public void startScheduler(NPARequestLog requestLog) {
        // With no scheduler, the method returns without changing state.
        if (scheduler == null) {
            return;
        }

        // The running state is set before the blocking country-name fetch and scheduler start.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_RUNNING);
        try {
            // On an exception the flag stays unset, so the next call fetches the country name
            // again.
            if(!logInfo.isFirstEnterGameScreen()){
                Future<?> countryNameFuture = scheduler.submitCountryName();
                countryNameFuture.get();
                logInfo.setFirstEnterGameScreen(true);
            }
        } catch (Exception e) {
            NPALogger.e("startScheduler(), submitCountryName : " + e);
            NPAExceptionManager.getInstance().writeException(e);
        }

        long initialDelay = requestLog.getCreateUpTime();
        boolean isFirstStart = requestLog.isFirstStartScheduler();

        scheduler.startAllScheduler(isFirstStart, initialDelay);
        NPALogger.i("Started All Scheduler!!");
    }

    /**
     * Only states up to STATE_STOP are accepted; a larger value is logged and ignored with no
     * state change or cancellation.
     */
    public void stopScheduler(int stopState) {
        if (stopState > NPAStateManager.STATE_STOP) {
            NPALogger.e("State setting error. you must set stop and shutdown state.");
            return;
        }

        NPAStateManager.getInstance().setCurrentState(stopState);

        if (scheduler != null){
            scheduler.cancelAll();
        }
    }
}
