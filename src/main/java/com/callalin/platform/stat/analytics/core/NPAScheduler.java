/*
 * Coordinates the periodic analytics workers. It builds each worker once and routes the time-sync,
 * country-name, configuration and sensor callbacks back into its own parse and cancel methods. It
 * schedules the workers as fixed-delay tasks on executors taken from NPAExecutorService.
 * startAllScheduler is the main entry point: it cancels running tasks, may block on a time sync
 * whose response sets the analytics state, and then schedules each enabled worker with a first
 * delay based on when that worker last ran. Server responses arrive as JSON strings parsed with
 * Gson and update shared singletons such as NPALogInfo, NPATimeManager and the log repository; a
 * configuration response that changes a period reschedules the affected worker. Each scheduled
 * task's Future is kept in a field so it can be cancelled on its own, and a null Future means that
 * task is not scheduled.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.config.NPAConfigVo;
import com.callalin.platform.stat.analytics.feature.config.NPAConfigurationWorker;
import com.callalin.platform.stat.analytics.feature.config.NPACountryNameVo;
import com.callalin.platform.stat.analytics.feature.config.NPACountryNameWorker;
import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncVo;
import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.platform.stat.analytics.feature.config.callback.NPACountryNameCallback;
import com.callalin.platform.stat.analytics.feature.config.callback.NPATimeSyncCallback;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUserLogWorker;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorLogWorker;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.platform.stat.analytics.feature.summary.NPALogSummaryWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASnapshotWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * NPAScheduler.java - triggers periodic tasks and set up related information
 * before tasks are started
 */
public class NPAScheduler {
    /**
     * Worker type codes read by both setPeriod overloads. TIMESYNC has no case there, so passing
     * it changes nothing and returns false.
     */
    public static final int LOGSENDER = 1;
    public static final int SNAPSHOT = 2;
    public static final int CONFIGURATION = 3;
    public static final int TIMESYNC = 4;
    /**
     * Every worker is created once in the constructor and reused each time it is rescheduled, so
     * periods, protocols and limits set on a worker carry over across cancel and restart.
     */
    private NPAConfigurationWorker configurationWorker;
    private NPASnapshotWorker snapshotWorker;
    private NPALogSendWorker logSendWorker;
    private NPATimeSyncWorker timeSyncWorker;
    private NPACountryNameWorker countryNameWorker;
    private NPALogSummaryWorker logSummaryWorker;
    private NPAUserEventWorker userEventWorker;
    private NPAInfoUserLogWorker infoUserLogWorker;
    private NPASensorLogWorker sensorLogWorker;
    /**
     * Each Future is the handle of the task currently scheduled for one worker. The cancel methods
     * set it back to null, and a null field is how they tell that nothing is scheduled.
     */
    private Future configFuture;
    private Future snapshotFuture;
    private Future logSendFuture;
    private Future timeSyncFuture;
    private Future userEventFuture;
    private Future senderFuture;
    private Future summaryFuture;
    private Future countryNameFuture;
    private Future infoUserFuture;
    private Future sensorFuture;

    /**
     * The log sender runs on its own executor, so its runs are queued apart from the other
     * periodic workers, which all share additionalExecutorService.
     */
    public ScheduledExecutorService logExecutorService;
    public ScheduledExecutorService additionalExecutorService;
    public ExecutorService adidExecutorService;

    /**
     * The elapsedRealtime value recorded when startAllScheduler runs for an app start.
     * calculateSchedulingInitTime measures from it for any worker whose tick time is still 0.
     */
    private long schedulerFirstStartUpTime;


    /**
     * Field initializers run before the constructor body, so these callback objects already exist
     * when the constructor passes them to the workers.
     */
    private NPACountryNameCallback onCountryNameReceiver = new NPACountryNameCallback() {
        @Override
        public void setupCountryNameInfo(String requestedCountryName) {
            boolean isSetup = parseAndSetWithCountryNameInfo(requestedCountryName);
            NPALogger.d("Has set up Country Name Info? " + isSetup);
        }
    };

    private NPATimeSyncCallback onTimeSyncReceiver = new NPATimeSyncCallback() {
        @Override
        public void setUpTimeSyncInfo(String requestedTimeSyncInfo, long elapsedTime) {
            boolean isSetup = parseAndSetWithTimeSyncInfo(requestedTimeSyncInfo, elapsedTime);
            // The parse result is copied into NPALogInfo as the time-sync flag, so a response that
            // fails to parse records the time as not synced.
            NPALogInfo.getInstance().setTimeSync(isSetup);
            NPALogger.d("Has Set Up TimeSync Info? " + isSetup);
        }
    };

    private NPAConfigurationSetupCallback onConfigReceiver = new NPAConfigurationSetupCallback() {
        @Override
        public void setupConfigurationInfo(String configInfo) {
            boolean isSetup = parseAndSetWithConfigInfo(configInfo);
            NPALogger.d("Has set up Config Info? " + isSetup);
        }
    };

    private NPASensorLogCallback onSensorLogReceiver = new NPASensorLogCallback() {
        @Override
        public boolean cancel() {
            // Lets the sensor worker stop its own recurring schedule. This returns false when no
            // sensor task is scheduled.
            return cancelSensorLog();
        }
    };

    public NPAScheduler() {
        // All executors come from the NPAExecutorService singleton, so every NPAScheduler instance
        // submits onto the same executors.
        NPAExecutorService npaExecutorService = NPAExecutorService.getInstance();
        logExecutorService = npaExecutorService.getSendLogExecutorService();
        additionalExecutorService = npaExecutorService.getAdditionalExecutorService();
        adidExecutorService = npaExecutorService.getAdidExecutorService();

        timeSyncWorker = new NPATimeSyncWorker(onTimeSyncReceiver);
        configurationWorker = new NPAConfigurationWorker(onConfigReceiver);
        // The log sender is given the time-sync worker object itself rather than a callback.
        logSendWorker = new NPALogSendWorker(timeSyncWorker);
        countryNameWorker = new NPACountryNameWorker(onCountryNameReceiver);
        snapshotWorker = new NPASnapshotWorker();
        logSummaryWorker = new NPALogSummaryWorker();
        userEventWorker = new NPAUserEventWorker();
        infoUserLogWorker = new NPAInfoUserLogWorker();
        sensorLogWorker = new NPASensorLogWorker(onSensorLogReceiver);
    }

    public Future submitTimeSync() {
        // Time sync is a one-shot submission, not a periodic schedule. startAllScheduler blocks on
        // the returned Future.
        timeSyncFuture = additionalExecutorService.submit(timeSyncWorker);
        return timeSyncFuture;
    }

    public Future submitCountryName() {
        // One-shot lookup. Its response reaches parseAndSetWithCountryNameInfo through
        // onCountryNameReceiver.
        countryNameFuture = additionalExecutorService.submit(countryNameWorker);
        return countryNameFuture;
    }

    /**
     * The advertising ID lookup runs on its own executor because it does blocking I/O. If Play
     * services is unavailable, the ID is stored as "NotSupported". Other failures leave the ID
     * unchanged.
     */
    public Future submitADID() {
        return adidExecutorService.submit(() -> {
            try {
                final AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(NPAContextManager.getInstance().getContext());
                NPALogInfo.getInstance().setAdid(idInfo.getId());
            } catch (GooglePlayServicesNotAvailableException e) {
                NPALogger.e("submitADID(), GooglePlayServicesNotAvailableException : " + e.getMessage());
                NPALogInfo.getInstance().setAdid("NotSupported");
            } catch (IOException e) {
                // A Play services outage can also arrive as an IOException. It is recognised only
                // by this message text and then gets the same "NotSupported" value. Any other
                // IOException is passed to the exception manager instead.
                String exceptionMsg = e.getMessage();
                if (!NPAEmptyUtil.isNullOrEmpty(exceptionMsg) && exceptionMsg.contains("Google Play services not available")) {
                    NPALogInfo.getInstance().setAdid("NotSupported");
                } else {
                    NPAExceptionManager.getInstance().writeException(e);
                }
                NPALogger.e("submitADID(), IOException : " + exceptionMsg);
            } catch (Exception e) {
                NPALogger.e("submitADID(), Exception : " + e.getMessage());
                NPAExceptionManager.getInstance().writeException(e);
            }
        });
    }

    /**
     * Cancel all workers and schedule them again
     */
    public void startAllScheduler(boolean isAppStart, long startUpTime) {
        // Cancelling first stops a repeated call from leaving two copies of a worker scheduled.
        // cancelAll does not touch the configuration task, so its schedule carries over unchanged.
        cancelAll();

        if (isAppStart) {
            // Only an app start resets the baseline that calculateSchedulingInitTime uses for
            // workers that have not run yet.
            schedulerFirstStartUpTime = SystemClock.elapsedRealtime();
        }

        // The threshold below is in milliseconds and equals one hour. For example, 3599999 ms in
        // the background skips the sync, while 3600000 ms triggers it.
        long elapsedBackgroundTime = NPATimeManager.getInstance().getBackgroundStayTime();
        long elapsedTime = 0;
        // time sync again on app start or after an hour or more in background
        if (isAppStart || elapsedBackgroundTime >= 3600000L) {
            try {
                // get() blocks the calling thread until the sync finishes. This must happen before
                // the state check below, because a successful parse sets the running or shut-down
                // state. Any exception, including a failed sync, is only logged, and scheduling
                // continues.
                submitTimeSync().get();
                NPALogger.i("Completed Time Sync!");
            } catch (Exception e) {
                NPALogger.e("StartAll : " + e.getMessage());
            }
            if (!isAppStart) {
                NPAOfflineInfo.getInstance().setRetryTimeSync(false);
            }
        }

        int currentState = NPAStateManager.getInstance().getCurrentState();

        //서비스 종료인 경우
        if (currentState == NPAStateManager.STATE_NPA_SHUT_DOWN) {
            // Returns before any worker is scheduled. Because cancelAll already ran, a shut-down
            // state leaves only the configuration task scheduled.
            NPALogger.w("Nexon analytics Shutdown! current state" + NPAStateManager.getInstance().getCurrentStateToString());
            return;
        }
        if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            // On a resume, the snapshot waits only for what remains of its period since its last
            // tick; on an app start it runs at once.
            elapsedTime = calculateSchedulingInitTime(startUpTime, NPASnapshotWorker.executeTickTime, snapshotWorker.getSnapshotPeriod());
            scheduleSnapshot(isAppStart ? 0 : elapsedTime,
                    snapshotWorker.getSnapshotPeriod(),
                    snapshotWorker.getSnapshotTimeType());
        }

        NPASensorInfo sensorInfo = NPASensorInfo.getInstance();
        if (sensorInfo.isSensorCollectionOn() && sensorInfo.isSensorAvailable()) {
            elapsedTime = calculateSchedulingInitTime(startUpTime, NPASensorLogWorker.executeTickTime, sensorLogWorker.getSensorPeriod());
            scheduleSensorLog(isAppStart ? 0 : elapsedTime,
                    sensorLogWorker.getSensorPeriod(),
                    sensorLogWorker.getSensorTimeType());
        }


        // The summary log is scheduled whatever the feature flags say. Unlike the snapshot, on an
        // app start it waits one full period before its first run.
        elapsedTime = calculateSchedulingInitTime(startUpTime, NPALogSummaryWorker.executeTickTime, logSummaryWorker.getSummaryPeriod());
        scheduleSummaryLog((isAppStart) ? logSummaryWorker.getSummaryPeriod() : elapsedTime,
                logSummaryWorker.getSummaryPeriod(),
                logSummaryWorker.getSummaryTimeType());

        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();

        if (displayEventInfo.isTouchEventOn()) {
            elapsedTime = calculateSchedulingInitTime(startUpTime, NPAUserEventWorker.executeTickTime, userEventWorker.getUserEventPeriod());
            scheduleUserEventLog(isAppStart ? 0 : elapsedTime,
                    userEventWorker.getUserEventPeriod(),
                    userEventWorker.getUserEventTimeType());
        }

        NPAInfoUser infoUser = NPAInfoUser.getInstance();

        if (infoUser.isScheduledInfoUserFlag()) {
            // On an app start, the first info-user delay comes from the worker's start value
            // rather than its period. Otherwise it uses the remaining time, as the other workers
            // do.
            elapsedTime = calculateSchedulingInitTime(startUpTime, NPAInfoUserLogWorker.executeTickTime, infoUserLogWorker.getInfoUserPeriod());
            startInfoUser(isAppStart ? infoUserLogWorker.getInfoUserStart() : elapsedTime);
        }


        // The log sender is also scheduled unconditionally, and on an app start it waits a full
        // send period before its first run.
        elapsedTime = calculateSchedulingInitTime(startUpTime, NPALogSendWorker.executeTickTime, logSendWorker.getSenderPeriod());
        scheduleLogSender((isAppStart ? logSendWorker.getSenderPeriod() : elapsedTime),
                logSendWorker.getSenderPeriod(),
                logSendWorker.getSendTimeType());

        NPALogger.d("Workers Started!");
    }

    public void startInfoUser(long delay) {
        // Only the first delay is chosen by the caller; the period and unit always come from the
        // worker.
        scheduleInfoUserLog(delay,
                infoUserLogWorker.getInfoUserPeriod(),
                infoUserLogWorker.getInfoUserTimeType());
    }

    /**
     * Parse country name info and apply configuration and log info
     *
     * @param requestedCountryName country name info
     */
    public boolean parseAndSetWithCountryNameInfo(String requestedCountryName) {
        NPACountryNameVo countryNameDto;
        try {
            // Any exception thrown while parsing, including one for malformed JSON, is logged and
            // reported as false without changing any state.
            countryNameDto = NPAConvertUtil.gson.fromJson(requestedCountryName, NPACountryNameVo.class);
        } catch (Exception e) {
            NPALogger.e("Country Name Info parse Error : " + e.toString());
            return false;
        }
        // Gson returns null for a null or empty input string, and that case ends here.
        if (NPAEmptyUtil.isNull(countryNameDto)) {
            NPALogger.e("CountryName DTO is " + countryNameDto);
            return false;
        }

        NPALogInfo headerInfo = NPALogInfo.getInstance();
        String countryCode = countryNameDto.getCountryCode();
        // An empty code leaves both the header value and the stored log row as they were.
        if (!NPAEmptyUtil.isNullOrEmpty(countryCode)) {
            headerInfo.setCountryName(countryCode);
            NPALogRepositoryImpl.getInstance().updateCountryName(countryCode, headerInfo.getCurrentLogKey());
        }

        // The install-country preference is written only when the current log key is 1. For later
        // keys, only the header and the log row are updated.
        if (headerInfo.getCurrentLogKey() == 1L) {
            Context context = NPAContextManager.getInstance().getContext();
            NPASharedPreference sharedPreference = new NPASharedPreference();
            sharedPreference.setDataInNPAPreference(context, "installcountryname", countryNameDto.getCountryCode());
        }

        return true;
    }

    /**
     * Parse synced time info and apply configuration
     *
     * @param requestedTimeSyncInfo Synced current time
     */
    public boolean parseAndSetWithTimeSyncInfo(String requestedTimeSyncInfo, long responseTime) {
        NPATimeSyncVo timeSyncInfoDto;
        try {
            timeSyncInfoDto = NPAConvertUtil.gson.fromJson(requestedTimeSyncInfo, NPATimeSyncVo.class);
        } catch (Exception e) {
            NPALogger.e("TimeSync Info Parse Error : " + e.toString());
            return false;
        }
        if (timeSyncInfoDto == null) {
            NPALogger.e("TimeSync DTO is " + timeSyncInfoDto);
            return false;
        }

        // The server flag read here decides, at the end of this method, whether analytics runs or
        // shuts down.
        boolean nxLogFlag = timeSyncInfoDto.isNxlogFlag();
        String logServer = timeSyncInfoDto.getLogServer();
        String syncedTime = timeSyncInfoDto.getSyncedTime();
        String ipAddress = timeSyncInfoDto.getIpAddress();
        NPALogger.i("NxLog Flag Value : " + nxLogFlag);
        NPALogger.i("Log Server Value : " + logServer);
        NPALogger.i("Synced Time Value : " + syncedTime);
        NPALogger.i("Ip Address Value : " + ipAddress);

        // The client IP is applied before the time checks, so it is kept even when the time part
        // below fails.
        if (!NPAEmptyUtil.isNullOrEmpty(ipAddress)) {
            NPALogInfo.getInstance().setClientIPAddress(ipAddress);
        }

        if (NPAEmptyUtil.isNullOrEmpty(syncedTime)) {
            return false;
        }
        // Only the first 23 characters are converted. A conversion result of 0 is treated as a
        // failed sync, and nothing further is changed.
        syncedTime = syncedTime.substring(0, 23);
        NPALogger.i("Truncated Synced Time value : " + syncedTime);

        long syncTime = NPAConvertUtil.convertToUnixTime(syncedTime);
        if (syncTime == 0) {
            return false;
        }
        NPALogger.d("Sync Time before add offset : " + syncTime);
        // Half of the measured round trip is added to the server time. For example, a server time
        // of 1000000 with a 300 ms response time gives an offset of 150 and a sync time of
        // 1000150.
        long offset = responseTime / 2;
        syncTime = syncTime + offset;

        NPALogger.i("Sync Time after add offset : " + syncTime + " ms, offset : " + offset);

        long currentTimeStampMillis = NPATimeManager.getInstance().getCurrentTimestamp();
        // The difference is server time minus local time. For example, with a sync time of 1000150
        // and a local time of 1000050, timeDiff is 100, meaning the local clock is 100 ms behind.
        long timeDiff = syncTime - currentTimeStampMillis;
        NPATimeManager.getInstance().setTimeDiff(timeDiff);

        NPALogger.d("Current Sync Time : " + syncTime + ", and Time Diff : " + timeDiff);

        NPATimeManager.getInstance().setTimeSync(true);

        NPALogInfo headerInfo = NPALogInfo.getInstance();
        // The offset and sync flag are also stored against the current log key, so logs under that
        // key carry the same correction.
        NPALogRepositoryImpl.getInstance().updateTimeDiffAndTimeSync(timeDiff, true, headerInfo.getCurrentLogKey());
        // The server flag decides the analytics state. If it is false, startAllScheduler treats the
        // state as shutdown and schedules no workers.
        NPAStateManager.getInstance().setCurrentState(nxLogFlag ? NPAStateManager.STATE_RUNNING : NPAStateManager.STATE_NPA_SHUT_DOWN);
        return true;
    }

    /**
     * Parse config info and apply configuration
     *
     * @param requestedConfigInfo config url and others
     */
    public boolean parseAndSetWithConfigInfo(String requestedConfigInfo) {
        NPAConfigVo configInfo;
        try {
            // A parse failure or a null result returns false before anything is applied. Past that
            // point, each section is applied only if it is present.
            configInfo = NPAConvertUtil.gson.fromJson(requestedConfigInfo, NPAConfigVo.class);
        } catch (Exception e) {
            NPALogger.e("Config Info parse Error : " + e.toString());
            return false;
        }
        if (configInfo == null) {
            NPALogger.e("Config DTO is " + configInfo);
            return false;
        }

        NPAConfigVo.ConfigServerVo configServerVo = configInfo.getConfigSever();
        if (configServerVo != null) {
            final String configServerProtocol = configServerVo.getProtocol();
            String[] configAddresses = configServerVo.getAddressList();
            // If the address list is null or empty, the domain stays null and is still passed to
            // the configuration worker.
            String configServerDomain = null;
            try {
                configServerDomain = configAddresses[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Config Server protocol : " + configServerProtocol);
            NPALogger.d("Config Server address : " + configServerDomain);
            configurationWorker.setProtocol(configServerProtocol);
            configurationWorker.setDomain(configServerDomain);
        }

        // In this method, the log-server protocol and address are read and logged but not applied
        // to any worker.
        NPAConfigVo.LogServerVo logServerVo = configInfo.getLogServer();
        if (logServerVo != null) {
            final String logServerProtocol = logServerVo.getProtocol();
            String[] logAddresses = logServerVo.getAddressList();
            String logServerDomain = null;
            try {
                logServerDomain = logAddresses[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Log Server protocol : " + logServerProtocol);
            NPALogger.d("Log Server address : " + logServerDomain);
        }

        NPAConfigVo.EnvironmentVo environmentVo = configInfo.getEnvironment();
        if (environmentVo != null) {
            final int storageSize = environmentVo.getStorageCapacity();
            final int chunkCount = environmentVo.getChunkCount();
            final String logSendPeriod = environmentVo.getLogPeriod();
            final String configurationSettingPeriod = environmentVo.getReloadPeriod();
            final String systemSnapshotPeriod = environmentVo.getSnapshotPeriod();

            NPALogger.d("Environment, mobile storage capacity : " + storageSize);
            NPALogger.d("Environment, mobile chunk count : " + chunkCount);
            NPALogger.d("Environment, mobile log send Period : " + logSendPeriod);
            NPALogger.d("Environment, reload Period : " + configurationSettingPeriod);
            NPALogger.d("Environment, snapshot : " + systemSnapshotPeriod);

            //set storage Size
            NPALogRepositoryImpl.getInstance().setStorageLimitSize(storageSize);

            //set configuration setting period
            if (setPeriod(configurationSettingPeriod, NPAScheduler.CONFIGURATION)) {
                // A changed reload period cancels the running configuration task and schedules it
                // again, with a first delay of one full new period.
                cancelConfiguration();
                scheduleConfiguration(configurationWorker.getConfigPeriod(),
                        configurationWorker.getConfigPeriod(),
                        configurationWorker.getConfigTimeType());
            }

            //set chunk count
            logSendWorker.setSendLimitCount(chunkCount);

            //set logSend period
            if (setPeriod(logSendPeriod, NPAScheduler.LOGSENDER)) {
                // A changed send period restarts the log sender in the same way. A chunk-count
                // change takes effect without a reschedule.
                cancelLogSender();
                scheduleLogSender(logSendWorker.getSenderPeriod(),
                        logSendWorker.getSenderPeriod(),
                        logSendWorker.getSendTimeType());
            }

            // The snapshot period is applied only while snapshots are on. Otherwise the value in
            // the response is ignored and not stored.
            if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
                if (setPeriod(systemSnapshotPeriod, NPAScheduler.SNAPSHOT)) {
                    cancelSnapshot();
                    scheduleSnapshot(snapshotWorker.getSnapshotPeriod(),
                            snapshotWorker.getSnapshotPeriod(),
                            snapshotWorker.getSnapshotTimeType());
                }
            }
        }
        // Returns true once the JSON parses, even if no section was present or a period string was
        // rejected.
        return true;
    }

    /**
     * Initialize config setting
     *
     * @param schemeMap scheme map
     */
    //INITIAL SETTING : Custom Initialize.
    public void setupConfigInfo(Map<String, Object> schemeMap) {
        // A null map changes nothing.
        if (schemeMap == null) {
            NPALogger.e("URL Scheme value is Null!");
            return;
        }

        NPALogger.i("Set Custom Initialize Config Info : " + schemeMap);

        String domain = (String) schemeMap.get("logServerDomain");
        String protocol = (String) schemeMap.get("logServerProtocol");
        // Each value is converted from whatever type the map holds. The worker receives delayTime
        // without a range check, while storageSize and sendPeriod are checked below.
        Integer delayTime = NPAConvertUtil.convertToInt(schemeMap.get("sendRetryDelayTime"));
        int chunkCount = NPAConvertUtil.convertToInt(schemeMap.get("chunkCount"));
        int storageSize = NPAConvertUtil.convertToInt(schemeMap.get("storageCapacity"));
        long sendPeriod = NPAConvertUtil.convertToLong(schemeMap.get("sendPeriod"));

        // Protocol and domain are set on the NPALogSendWorker class, not on this instance, and the
        // domain uses the high priority level.
        NPALogSendWorker.setProtocol(protocol);
        NPALogSendWorker.setDomain(domain, NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        logSendWorker.setRetryDelayTime(delayTime);
        logSendWorker.setSendLimitCount(chunkCount);
        // A zero or negative capacity keeps the current storage limit.
        if (storageSize > 0) {
            //set storage Size
            NPALogRepositoryImpl.getInstance().setStorageLimitSize(storageSize);
        }


        // sendPeriod is given in seconds and converted to milliseconds; for example, 60 becomes
        // 60000 ms. Because of the short-circuit, a non-positive value never reaches setPeriod.
        if (sendPeriod > 0 && setPeriod(sendPeriod * 1000, TimeUnit.MILLISECONDS, NPAScheduler.LOGSENDER)) {
            cancelLogSender();
            scheduleLogSender(logSendWorker.getSenderPeriod(),
                    logSendWorker.getSenderPeriod(),
                    logSendWorker.getSendTimeType());
        }

        NPALogger.i("Completed URLScheme Value Setting!");
    }

    /**
     * Schedule the log sender periodically.
     *
     * @param initDelay initial delay
     * @param period    send period
     */
    public Future scheduleLogSender(long initDelay, long period, TimeUnit timeUnit) {
        // The worker is marked active before it is scheduled; cancelLogSender clears the mark.
        logSendWorker.setActiveLogSender(true);
        NPALogger.i("Log Sender scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        // With a fixed delay, each run starts one full period after the previous run ends, so runs
        // of the same worker never overlap.
        logSendFuture = logExecutorService.scheduleWithFixedDelay(logSendWorker, initDelay, period, timeUnit);
        return logSendFuture;
    }


    public Future scheduleInfoUserLog(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("InfoUserLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        // Like every periodic worker here except the log sender, the info-user log runs on
        // additionalExecutorService.
        infoUserFuture = additionalExecutorService.scheduleWithFixedDelay(infoUserLogWorker, initDelay, period, timeUnit);
        return infoUserFuture;
    }

    /**
     * System snapxhot schedule 값을 가져와 시작하는 부분
     *
     * @param initDelay initial delay
     * @param period    snapshot period
     */
    public Future scheduleSnapshot(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("Snapshot scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        // A worker can run twice only if this is called without cancelling first, because the old
        // Future would be overwritten and lost.
        snapshotFuture = additionalExecutorService.scheduleWithFixedDelay(snapshotWorker, initDelay, period, timeUnit);
        return snapshotFuture;
    }

    /**
     * Start obtaining and updating configuration periodically
     *
     * @param initDelay initial delay
     * @param period    send period
     */
    public Future scheduleConfiguration(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("Configuration scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        configFuture = additionalExecutorService.scheduleWithFixedDelay(configurationWorker, initDelay, period, timeUnit);
        return configFuture;
    }

    public Future scheduleSummaryLog(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("SummaryLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        summaryFuture = additionalExecutorService.scheduleWithFixedDelay(logSummaryWorker, initDelay, period, timeUnit);
        return summaryFuture;
    }

    public Future scheduleUserEventLog(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("UserEventLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        userEventFuture = additionalExecutorService.scheduleWithFixedDelay(userEventWorker, initDelay, period, timeUnit);
        return userEventFuture;
    }


    public Future scheduleSensorLog(long initDelay, long period, TimeUnit timeUnit) {
        NPALogger.i("SensorLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + timeUnit);
        sensorFuture = additionalExecutorService.scheduleWithFixedDelay(sensorLogWorker, initDelay, period, timeUnit);
        return sensorFuture;
    }

    /**
     * Cancel all workers and initialize future
     */
    public void cancelAll() {
        // Cancels every periodic and one-shot task except the configuration task, which only
        // cancelConfiguration stops.
        cancelSummaryLog();
        cancelSnapshot();
        cancelLogSender();
        cancelTimeSync();
        cancelCountryName();
        cancelUserEventLog();
        cancelInfoUserLog();
        cancelSensorLog();
        NPALogger.d("Workers cancel!!");
    }

    public boolean cancelLogSender() {
        if (logSendFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Log Sender.");
        // cancel(false) does not interrupt a run already in progress; it only stops later runs.
        // The field is cleared in every case, so a second call returns false.
        boolean isCancel = logSendFuture.cancel(false);
        logSendFuture = null;
        if (logSendWorker != null) {
            // After the schedule is cancelled, the worker is notified and marked inactive.
            logSendWorker.notifyLogSender();
            logSendWorker.setActiveLogSender(false);
        }
        return isCancel;
    }

    public boolean cancelCountryName() {
        if (countryNameFuture == null) {
            return false;
        }
        NPALogger.d("Cancel CountryName.");
        boolean isCancel = countryNameFuture.cancel(false);
        countryNameFuture = null;
        return isCancel;
    }

    public boolean cancelSnapshot() {
        if (snapshotFuture == null) {
            return false;
        }
        NPALogger.d("Cancel System Snapshot.");
        boolean isCancel = snapshotFuture.cancel(false);
        snapshotFuture = null;
        return isCancel;
    }

    public boolean cancelConfiguration() {
        if (configFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Configuration.");
        // In this class, it is called only from parseAndSetWithConfigInfo, just before the
        // configuration task is rescheduled.
        boolean isCancel = configFuture.cancel(false);
        configFuture = null;
        return isCancel;
    }

    public boolean cancelTimeSync() {
        if (timeSyncFuture == null) {
            return false;
        }
        NPALogger.d("Cancel TimeSync.");
        // For a sync that has already finished, cancel returns false, but the field is still
        // cleared.
        boolean isCancel = timeSyncFuture.cancel(false);
        timeSyncFuture = null;
        return isCancel;
    }

    public boolean cancelSummaryLog() {
        if (summaryFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SummaryLog.");
        boolean isCancel = summaryFuture.cancel(false);
        summaryFuture = null;
        return isCancel;
    }

    public boolean cancelUserEventLog() {
        if (userEventFuture == null) {
            return false;
        }
        NPALogger.d("Cancel User Event Log.");
        boolean isCancel = userEventFuture.cancel(false);
        userEventFuture = null;
        return isCancel;
    }

    public boolean cancelInfoUserLog() {
        if (infoUserFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Info User.");
        boolean isCancel = infoUserFuture.cancel(false);
        infoUserFuture = null;
        return isCancel;
    }

    public boolean cancelSensorLog() {
        if (sensorFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SensorLog.");
        // Also reached through onSensorLogReceiver, which lets the sensor worker stop its own
        // schedule.
        boolean isCancel = sensorFuture.cancel(false);
        sensorFuture = null;
        return isCancel;
    }

    /**
     * change period value to milli second.
     *
     * @param period   period
     * @param timeUnit unit [milliseconds, seconds, minutes, hours], others give 0
     */
    public long changePeriodToMillisTimeUnit(long period, TimeUnit timeUnit) {
        // For example, 5 MINUTES gives 5 * 60 * 1000 = 300000. Units other than the four listed,
        // such as DAYS or NANOSECONDS, give 0.
        switch (timeUnit) {
            case MILLISECONDS:
                return period;
            case SECONDS:
                period = period * 1000;
                break;
            case MINUTES:
                period = period * 60 * 1000;
                break;
            case HOURS:
                period = period * 60 * 60 * 1000;
                break;
            default:
                period = 0;
                break;
        }

        return period;
    }

    /**
     * set Period from a string such as "500ms", "30s", "5m" or "1h".
     *
     * @param period     period
     * @param workerType 1 : send Log , 2 : snapshot, 3 : config
     */
    public boolean setPeriod(String period, int workerType) {
        // A null or empty string changes nothing and returns false.
        if (NPAEmptyUtil.isNullOrEmpty(period)) {
            return false;
        }
        period = period.trim(); // 공백

        StringBuilder numberStr = new StringBuilder();
        String unit = "";
        // The digits up to the first non-digit form the number, and the rest of the string is
        // taken as the unit. For example, "30s" splits into "30" and "s".
        for (int i = 0; i < period.length(); i++) {
            char oneChar = period.charAt(i);
            if (oneChar < '0' || oneChar > '9') {
                unit = period.substring(i, period.length());
                break;
            }
            numberStr.append(oneChar);
        }
        int periodNumber = Integer.valueOf(numberStr.toString());
        TimeUnit timeUnit;
        // The unit must match exactly and is case-sensitive. For example, "1500" has an empty unit
        // and means milliseconds, while "5 m" leaves " m" and is rejected.
        switch (unit) {
            case "ms":
            case "":
                timeUnit = TimeUnit.MILLISECONDS;
                break;
            case "s":
                timeUnit = TimeUnit.SECONDS;
                break;
            case "m":
                timeUnit = TimeUnit.MINUTES;
                break;
            case "h":
                timeUnit = TimeUnit.HOURS;
                break;
            default:
                NPALogger.e("Type is not correct!");
                return false;
        }

        // Returns whether the worker's stored values changed. Callers reschedule only when this is
        // true.
        boolean isPeriodChanged = setPeriod(periodNumber, timeUnit, workerType);
        NPALogger.i("Period set Period!");
        return isPeriodChanged;
    }

    /**
     * Replace old period value with new period value.
     *
     * @param period     new period value
     * @param workerType [logSender, snapshot, configuration]
     * @param timeUnit   period unit
     * @return whether the period value was changed
     */
    public boolean setPeriod(long period, TimeUnit timeUnit, int workerType) {
        boolean isChanged = false;
        switch (workerType) {
            case LOGSENDER:
                // A change is detected if either the number or the unit differs. So "60s" counts
                // as a change from a stored 1 minute, even though the two durations are equal.
                if (period != logSendWorker.getSenderPeriod()
                        || timeUnit != logSendWorker.getSendTimeType()) {
                    logSendWorker.setSenderPeriod(period);
                    logSendWorker.setSendTimeType(timeUnit);
                    isChanged = true;
                } else {
                    NPALogger.d("Same period value!");
                }
                break;
            case SNAPSHOT:
                if (period != snapshotWorker.getSnapshotPeriod()
                        || timeUnit != snapshotWorker.getSnapshotTimeType()) {
                    snapshotWorker.setSnapshotPeriod(period);
                    snapshotWorker.setSnapshotTimeType(timeUnit);
                    isChanged = true;
                } else {
                    NPALogger.d("Same period value!");
                }
                break;
            case CONFIGURATION:
                if (period != configurationWorker.getConfigPeriod()
                        || timeUnit != configurationWorker.getConfigTimeType()) {
                    configurationWorker.setConfigPeriod(period);
                    configurationWorker.setConfigTimeType(timeUnit);
                    isChanged = true;
                } else {
                    NPALogger.d("Same period value!");
                }
                break;
            // TIMESYNC and any unknown code end here and report no change.
            default:
                NPALogger.e("Worker Type not exist!");
                break;
        }
        return isChanged;
    }

    public long calculateSchedulingInitTime(long startUpTime, long triggerTime, long period) {
        // All three arguments are used in the same unit, and the result is passed as a worker's
        // initial delay.
        long elapsedRealtime = startUpTime;
        // A tick time of 0 means the worker has recorded no run, so the time is measured from the
        // last app start instead.
        if (triggerTime == 0) {
            elapsedRealtime = elapsedRealtime - schedulerFirstStartUpTime;
        } else {
            elapsedRealtime = elapsedRealtime - triggerTime;
        }

        // Returns what remains of the period. For example, startUpTime 10000, triggerTime 4000 and
        // period 30000 give 6000 elapsed and a result of 24000. Once a full period or more has
        // passed, it returns 0 so the worker runs at once.
        if (elapsedRealtime < period) {
            elapsedRealtime = period - elapsedRealtime;
        } else {
            elapsedRealtime = 0;
        }

        return elapsedRealtime;
    }

    public NPAInfoUserLogWorker getInfoUserLogWorker() {
        // Returns the same worker instance this scheduler schedules, so changes made through it
        // affect the scheduled task.
        return infoUserLogWorker;
    }

    public NPALogSendWorker getLogSendWorker() {
        return logSendWorker;
    }
}
