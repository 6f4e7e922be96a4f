package kr.co.callalin.npaccount.stats.analytics.core;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
import kr.co.callalin.npaccount.stats.analytics.feature.infouser.NPAInfoUser;
import kr.co.callalin.npaccount.stats.analytics.feature.infouser.NPAInfoUserLogWorker;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorCollectionWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorInfo;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorLogWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.summary.NPALogSummaryWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASnapshotWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASharedPreference;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * Class name : NPAScheduler
 * <p>
 * Description : 단말의 정보를 수집하여 Log Instance로 만드는 worker들을 스케줄링하는 scheduler
 * <p>
 */
public class NPAScheduler {
    /**
     * Fallback reference tick used by calculateSchedulingInitTime when a worker has never ticked;
     * it is reset from SystemClock.elapsedRealtime() only when startAllScheduler runs with the
     * screen on, and stays 0 until then.
     */
    private long schedulerFirstStartUpTime;

    private NPATimeSyncWorker timeSyncWorker;
    /**
     * Each Future field holds the handle of the worker's current schedule or submission; its
     * cancel method uses null to mean nothing is scheduled, so a second cancel returns false.
     */
    private Future timeSyncFuture;

    private NPACountryNameWorker countryNameWorker;
    private Future countryNameFuture;

    private NPALogSendWorker logSendWorker;
    private Future logSendFuture;

    private NPASnapshotWorker snapshotWorker;
    private Future snapshotFuture;

    private NPALogSummaryWorker logSummaryWorker;
    private Future summaryFuture;

    private NPASensorCollectionWorker sensorCollectionWorker;
    private Future sensorCollectionFuture;

    private NPASensorLogWorker sensorLogWorker;
    private Future sensorFuture;

    private NPAConfigurationWorker configurationWorker;
    private Future configFuture;

    private NPAUserEventWorker userEventWorker;
    private Future userEventFuture;

    private NPAInfoUserLogWorker infoUserLogWorker;
    private Future infoUserFuture;

    /**
     * Type keys passed to setPeriod to pick the worker whose period changes; setPeriod handles
     * LOGSENDER, SNAPSHOT and CONFIGURATION, and any other value, TIMESYNC included, takes its
     * default branch and returns false.
     */
    public static final int LOGSENDER = 1;
    public static final int SNAPSHOT = 2;
    public static final int CONFIGURATION = 3;
    public static final int TIMESYNC = 4;

    /**
     * Millisecond multipliers for changePeriodToMillisTimeUnit: 1000, 60,000 and 3,600,000;
     * HOUR_TIME_UNIT is also the background-stay threshold for a time sync in startAllScheduler.
     */
    private static final long MS_TIME_UNIT = 1000;
    private static final long MIN_TIME_UNIT = 60 * MS_TIME_UNIT;
    private static final long HOUR_TIME_UNIT = 60 * MIN_TIME_UNIT;

    /**
     * The log sender alone runs on logExecutorService; ADID lookups use adidExecutorService, and
     * every other worker, including the one-shot time-sync and country-name submissions, shares
     * additionalExecutorService.
     */
    public ScheduledExecutorService logExecutorService;
    public ScheduledExecutorService additionalExecutorService;
    public ExecutorService adidExecutorService;

    public NPAScheduler() {
        NPAExecutorService singleton = NPAExecutorService.getInstance();
        logExecutorService = singleton.getSendLogExecutorService();
        additionalExecutorService = singleton.getAdditionalExecutorService();
        adidExecutorService = singleton.getAdidExecutorService();

        // The callback fields passed here are declared further down, but Java runs field
        // initializers before the constructor body, so they are already non-null at this point.
        timeSyncWorker = new NPATimeSyncWorker(onTimeSyncReceiver);
        logSendWorker = new NPALogSendWorker();
        countryNameWorker = new NPACountryNameWorker(onCountryNameReceiver);
        configurationWorker = new NPAConfigurationWorker(onConfigReceiver);
        snapshotWorker = new NPASnapshotWorker();
        logSummaryWorker = new NPALogSummaryWorker();
        userEventWorker = new NPAUserEventWorker();
        infoUserLogWorker = new NPAInfoUserLogWorker();
        sensorCollectionWorker = new NPASensorCollectionWorker();
        sensorLogWorker = new NPASensorLogWorker();
    }

    /**
     * 스케줄러가 재가동될 시의 초기시간을 계산하는 메소드, FixedDelay 스케줄링이기 때문에 이 계산 값이 필요함.
     *
     * @param currentMillis 현재 시간 milliseconds 값.
     * @param lastTickTime  마지막 Tick 진행 기록 시간.
     * @param schedulePeriod 각 iterator의 초기 Period 값
     * @return long 계산된 초기시간( Period에서 넘어온 시간만큼 빼 준 값 ).
     */
    public long calculateSchedulingInitTime(long currentMillis, long lastTickTime, long schedulePeriod) {
        // Worked example: period 60000, lastTickTime 1000, currentMillis 31000 gives diffTime
        // 30000 and a remaining delay of 30000; with currentMillis 100000, diffTime 99000 exceeds
        // the period and the delay is 0, so the worker runs at once.
        long tick = lastTickTime;
        long remainingTime = 0;
        long diffTime = 0;
        // A last tick of 0 means the worker has not run yet, so the wait is measured from
        // schedulerFirstStartUpTime instead.
        if (tick == 0) {
            tick = schedulerFirstStartUpTime;
        }
        //  Period보다 더 많은 시간이 지난 경우 음수가 되지 않도록 0으로 처리.
        diffTime = currentMillis - tick;
        if (diffTime < schedulePeriod) {
            remainingTime = schedulePeriod - diffTime;
        } else {
            remainingTime = 0;
        }
        return remainingTime;
    }


    /**
     * 현재 가동 중인 모든 스케줄러를 종료하는 메소드
     *
     */
    public void cancelAll() {
        // The configuration schedule is not among these, so it keeps running through cancelAll and
        // startAllScheduler, which never reschedules it.
        cancelSummaryLog();
        cancelSnapshot();
        cancelLogSender();
        cancelTimeSync();
        cancelCountryName();
        cancelUserEventLog();
        cancelInfoUserLog();
        cancelSensorCollection();
        cancelSensorLog();
        NPALogger.d("Workers cancel!!");
    }

    /**
     * configurationFuture를 취소하는 메소드
     */
    public boolean cancelConfiguration() {
        if (configFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Configuration.");
        // cancel(false) does not interrupt an iteration that is already running; it only stops
        // later runs from being scheduled.
        boolean result = configFuture.cancel(false);
        configFuture = null;
        return result;

    }

    /**
     * countryNameFuture를 취소하는 메소드
     */
    public boolean cancelCountryName() {
        if (countryNameFuture == null) {
            return false;
        }
        NPALogger.d("Cancel CountryName.");
        boolean result = countryNameFuture.cancel(false);
        countryNameFuture = null;
        return result;
    }

    /**
     * infoUserFuture를 취소하는 메소드
     */
    public boolean cancelInfoUserLog() {
        if (infoUserFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Info User.");
        boolean result = infoUserFuture.cancel(false);
        infoUserFuture = null;
        return result;
    }

    /**
     * logSendFuture를 취소하는 메소드
     */
    public boolean cancelLogSender() {
        if (logSendFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Log Sender.");
        boolean result = logSendFuture.cancel(false);
        logSendFuture = null;

        // After the schedule is cancelled the worker is notified and marked inactive, the reverse
        // of scheduleLogSender, which marks it active before scheduling.
        if(logSendWorker != null) {
            logSendWorker.notifyLogSender();
            logSendWorker.setActiveLogSender(false);
        }
        return result;
    }

    /**
     * sensorCollectionFuture를 취소하는 메소드
     */
    public boolean cancelSensorCollection() {
        if (sensorCollectionFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Sensor Collection.");
        boolean result = sensorCollectionFuture.cancel(false);
        sensorCollectionFuture = null;
        return result;
    }

    /**
     * sensorFuture를 취소하는 메소드
     */
    public boolean cancelSensorLog() {
        if (sensorFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SensorLog.");
        boolean result = sensorFuture.cancel(false);
        sensorFuture = null;
        return result;
    }

    /**
     * snapshotFuture를 취소하는 메소드
     */
    public boolean cancelSnapshot() {
        if (snapshotFuture == null) {
            return false;
        }
        NPALogger.d("Cancel System Snapshot.");
        boolean result = snapshotFuture.cancel(false);
        snapshotFuture = null;
        return result;
    }

    /**
     * summaryFuture를 취소하는 메소드
     */
    public boolean cancelSummaryLog() {
        if (summaryFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SummaryLog.");
        boolean result = summaryFuture.cancel(false);
        summaryFuture = null;
        return result;
    }

    /**
     * timeSyncFuture를 취소하는 메소드
     */
    public boolean cancelTimeSync() {
        if (timeSyncFuture == null) {
            return false;
        }
        NPALogger.d("Cancel TimeSync.");
        boolean result = timeSyncFuture.cancel(false);
        timeSyncFuture = null;
        return result;
    }

    /**
     * userEventFuture를 취소하는 메소드
     */
    public boolean cancelUserEventLog() {
        if (userEventFuture == null) {
            return false;
        }
        NPALogger.d("Cancel User Event Log.");
        boolean result = userEventFuture.cancel(false);
        userEventFuture = null;
        return result;
    }

    /**
     * Time unit을 밀리초( millisecond )로 바꿔주는 유틸리티.
     *
     * @param time 바꾸고자 하는 시간 값.
     * @param current time 값의 단위.
     * @return long 밀리초로 변환된 값, 지원하지 않는 단위는 0. ex) 1minute=60000ms
     */
    public long changePeriodToMillisTimeUnit(long time, TimeUnit current) {
        // Units other than the four listed, such as DAYS or MICROSECONDS, fall out of the switch
        // and yield 0, as does time 0; for example 5 MINUTES returns 5 * 60000 = 300000.
        switch (current) {
            case MILLISECONDS:
                return time;
            case SECONDS:
                return time * MS_TIME_UNIT;
            case MINUTES:
                return time * MIN_TIME_UNIT;
            case HOURS:
                return time * HOUR_TIME_UNIT;

        }
        return 0;
    }

    public NPAInfoUserLogWorker getInfoUserLogWorker(){
        return infoUserLogWorker;
    }

    public NPALogSendWorker getLogSendWorker(){
        return logSendWorker;
    }
    /**
     * config 응답을 처리하는 메소드
     *
     * @param data 서버에서 내려온 config 응답
     */
    public boolean parseAndSetWithConfigInfo(String data) {
        // Returns false on a parse exception or a null result; otherwise each section present in
        // the response is applied and the method returns true, even when no period changed.
        NPAConfigVo configDto = null;
        try {
            configDto = NPAConvertUtil.gson.fromJson(data, NPAConfigVo.class);
        } catch (Exception e) {
            NPALogger.e("Config Info parse Error : " + e.toString());
            return false;
        }

        if (configDto == null) {
            NPALogger.e("Config DTO is " + configDto);
            return false;
        }

        //  config server 설정
        NPAConfigVo.ConfigServerVo configServerVo = configDto.getConfigSever();
        if (configServerVo != null) {
            String configProtocol = configServerVo.getProtocol();
            String configAddress = null;
            try {
                // A missing or empty address list is logged, and the domain is then set to null;
                // only the first address is used.
                configAddress = configServerVo.getAddressList()[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Config Server protocol : " + configProtocol);
            NPALogger.d("Config Server address : " + configAddress);
            configurationWorker.setProtocol(configProtocol);
            configurationWorker.setDomain(configAddress);
        }

        //  log Server 설정
        NPAConfigVo.LogServerVo logServerVo = configDto.getLogServer();
        if (logServerVo != null) {
            String logServerProtocol = logServerVo.getProtocol();
            String logServerAddress = null;
            try {
                logServerAddress = logServerVo.getAddressList()[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Log Server protocol : " + logServerProtocol);
            NPALogger.d("Log Server address : " + logServerAddress);
            // Unlike the config-server branch, the log-server domain is changed only when an
            // address was found; the LOW priority level passed here differs from the MIDDLE level
            // used by time sync and the HIGH level used by setupConfigInfo.
            if (!NPAEmptyUtil.isNullOrEmpty(logServerAddress)) {
                NPALogSendWorker.setProtocol(logServerProtocol);
                NPALogSendWorker.setDomain(logServerAddress, NPALogSendWorker.PRIORITY_LOW_LEVEL);
            }
        }

        NPAConfigVo.EnvironmentVo environmentVo = configDto.getEnvironment();
        if (environmentVo != null) {
            int storageCapacity = environmentVo.getStorageCapacity();
            int chunkCount = environmentVo.getChunkCount();
            String logPeriod = environmentVo.getLogPeriod();
            String reloadPeriod = environmentVo.getReloadPeriod();
            String snapshotPeriod = environmentVo.getSnapshotPeriod();

            NPALogger.d("Environment, mobile storage capacity : " + storageCapacity);
            NPALogger.d("Environment, mobile chunk count : " + chunkCount);
            NPALogger.d("Environment, mobile log send Period : " + logPeriod);
            NPALogger.d("Environment, reload Period : " + reloadPeriod);
            NPALogger.d("Environment, snapshot : " + snapshotPeriod);

            NPALogRepositoryImpl.getInstance().setStorageLimitCount(storageCapacity);

            // setPeriod returns true only when the parsed value differs from the current period or
            // unit, so the schedule is cancelled and rebuilt only on a real change, using the new
            // period as both the initial delay and the repeat delay.
            if (setPeriod(reloadPeriod, CONFIGURATION)) {
                this.cancelConfiguration();
                scheduleConfiguration(configurationWorker.getConfigPeriod(), configurationWorker.getConfigPeriod(),
                        configurationWorker.getConfigTimeType());
            }

            // The chunk count is applied on every config response, whether or not the send period
            // changes.
            logSendWorker.setSendLimitCount(chunkCount);
            if (setPeriod(logPeriod, LOGSENDER)) {
                this.cancelLogSender();
                scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(),
                        logSendWorker.getSendTimeType());
            }
            // The snapshot period is parsed and applied only while snapshots are switched on;
            // otherwise the snapshotPeriod value is ignored.
            if(NPASystemInfo.getInstance().isSystemSnapshotOn()) {
                if (setPeriod(snapshotPeriod, SNAPSHOT)) {
                    this.cancelSnapshot();
                    scheduleSnapshot(snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotPeriod(),
                            snapshotWorker.getSnapshotTimeType());
                }
            }

        }

        return true;
    }

    /**
     * countryName 응답을 처리하는 메소드
     *
     * @param data 서버에서 내려온 countryName 응답
     */
    public boolean parseAndSetWithCountryNameInfo(String data) {
        NPACountryNameVo countryNameDto;

        try {
            countryNameDto = NPAConvertUtil.gson.fromJson(data, NPACountryNameVo.class);
        } catch (Exception e) {
            NPALogger.e("Country Name Info parse Error : " + e.toString());
            return false;
        }
        // A parse exception or null DTO returns false before anything is changed.
        if (NPAEmptyUtil.isNull(countryNameDto)) {
            NPALogger.e("CountryName DTO is " + countryNameDto);
            return false;
        }

        NPALogInfo logInfo = NPALogInfo.getInstance();
        String countryData = countryNameDto.getCountryCode();
        // An empty country code leaves the log info and the stored record for the current log key
        // unchanged.
        if (!NPAEmptyUtil.isNullOrEmpty(countryData)){
            logInfo.setCountryName(countryData);
            NPALogRepositoryImpl.getInstance().updateCountryName(countryData, logInfo.getCurrentLogKey());
        }

        // On log key 1 the install country is stored under "installcountryname" whether or not the
        // code was empty, so this write does not depend on the check above.
        if (logInfo.getCurrentLogKey() == 1) {
            //  첫 번째 log key일 때 설치 국가 코드를 저장.
            Context context = NPAContextManager.getInstance().getContext();
            NPASharedPreference preference = new NPASharedPreference();
            preference.setDataInNPAPreference(context, "installcountryname", countryNameDto.getCountryCode());
        }

        return true;
    }

    /**
     * TimeSync 응답을 처리하는 메소드
     *
     * @param data 서버에서 내려온 timeSync 응답
     */
    public boolean parseAndSetWithTimeSyncInfo(String data, long measuringTransportTime) {

        NPATimeSyncVo dataDTO;
        try {
            dataDTO = NPAConvertUtil.gson.fromJson(data, NPATimeSyncVo.class);
        } catch (Exception e) {
            NPALogger.e("TimeSync Info Parse Error : " + e.toString());
            return false;
        }


        if (dataDTO == null) {
            NPALogger.e("TimeSync DTO is " + dataDTO);
            return false;
        }

        boolean isNxlog = dataDTO.isNxlogFlag();
        String logServerAddress = dataDTO.getLogServer();
        String syncedTime = dataDTO.getSyncedTime();
        String clientIP = dataDTO.getIpAddress();

        NPALogger.i("NxLog Flag Value : " + isNxlog);
        NPALogger.i("Log Server Value : " + logServerAddress);
        NPALogger.i("Synced Time Value : " + syncedTime);
        NPALogger.i("Ip Address Value : " + clientIP);

        if (!NPAEmptyUtil.isNullOrEmpty(logServerAddress)) {
            NPALogSendWorker.setDomain(logServerAddress, NPALogSendWorker.PRIORITY_MIDDLE_LEVEL);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(clientIP)) {
            NPALogInfo.getInstance().setClientIPAddress(clientIP);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(syncedTime)) {

            //  밀리초 단위까지만 남기고 잘라서 사용
            syncedTime = syncedTime.substring(0, 23);
            NPALogger.i("Truncated Synced Time value : " + syncedTime);
            long receiveSyncTime = NPAConvertUtil.convertToUnixTime(syncedTime);
            if (receiveSyncTime == 0) {
                return false;
            }
            NPALogger.d("Sync Time before add offset : " + receiveSyncTime);
            // Half the measured round trip is taken as the one-way delay; e.g. a server time of
            // 10,000,000 with measuringTransportTime 200 becomes 10,000,100, and with a local
            // timestamp of 9,999,000 the stored diff is 1,100.
            long offset = measuringTransportTime / 2;
            receiveSyncTime += offset;
            NPALogger.i("Sync Time after add offset : " + receiveSyncTime + " ms, offset : " + offset);
            long currentTime = NPATimeManager.getInstance().getCurrentTimestamp();
            long diff = receiveSyncTime - currentTime;
            NPATimeManager.getInstance().setTimeDiff(diff);
            NPALogger.d("Current Sync Time : " + receiveSyncTime + ", and Time Diff : " + diff);
            NPATimeManager.getInstance().setTimeSync(true);

            NPALogInfo logInfo = NPALogInfo.getInstance();
            // The repository copy of the diff and sync flag is stored under the current log key,
            // so it matches the values set on the time manager just above.
            NPALogRepositoryImpl.getInstance().updateTimeDiffAndTimeSync(diff, true, logInfo.getCurrentLogKey());
            // With the shutdown state, startAllScheduler stops scheduling after a time sync.
            NPAStateManager.getInstance().setCurrentState((isNxlog) ? NPAStateManager.STATE_RUNNING : NPAStateManager.STATE_NPA_SHUT_DOWN);
            return true;
        }
        return false;
    }

    /**
     * Configuration Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleConfiguration(long start, long period, TimeUnit type) {
        NPALogger.i("Configuration scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        // scheduleWithFixedDelay counts each delay from the end of the previous run, which is why
        // restarts compute the remaining initial delay from the last tick instead of relying on a
        // fixed rate.
        configFuture = additionalExecutorService.scheduleWithFixedDelay(configurationWorker, start, period, type);
        return configFuture;
    }

    /**
     * 정보 유저 정보 KPI Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleInfoUserLog(long start, long period, TimeUnit type) {
        NPALogger.i("InfoUserLog scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        infoUserFuture = additionalExecutorService.scheduleWithFixedDelay(infoUserLogWorker, start, period, type);
        return infoUserFuture;
    }

    /**
     * LogSender Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleLogSender(long start, long period, TimeUnit type) {
        // Must be set before scheduling so the first run sees an active sender; cancelLogSender
        // clears it again.
        logSendWorker.setActiveLogSender(true);
        NPALogger.i("Log Sender scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        logSendFuture = logExecutorService.scheduleWithFixedDelay(logSendWorker, start, period, type);
        return logSendFuture;
    }

    /**
     * SensorEventCollection Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleSensorEventCollection(long start, long period, TimeUnit type) {
        NPALogger.i("SensorLog scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        // These schedule methods overwrite the Future field without cancelling the old one, so
        // callers cancel first, as cancelAll and the period-change paths do.
        sensorCollectionFuture = additionalExecutorService.scheduleWithFixedDelay(sensorCollectionWorker, start, period, type);
        return sensorCollectionFuture;
    }

    /**
     * SensorLog Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleSensorLog(long start, long period, TimeUnit type) {
        NPALogger.i("SensorLog scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        sensorFuture = additionalExecutorService.scheduleWithFixedDelay(sensorLogWorker, start, period, type);
        return sensorFuture;
    }


    /**
     * Snapshot Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleSnapshot(long start, long period, TimeUnit type) {
        NPALogger.i("Snapshot scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        snapshotFuture = additionalExecutorService.scheduleWithFixedDelay(snapshotWorker, start, period, type);
        return snapshotFuture;
    }


    /**
     * SummaryLog Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleSummaryLog(long start, long period, TimeUnit type) {
        NPALogger.i("SummaryLog scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        summaryFuture = additionalExecutorService.scheduleWithFixedDelay(logSummaryWorker, start, period, type);
        return summaryFuture;
    }

    /**
     * UserEventLog Worker Scheduling 처리를 하는 메소드
     */
    public Future scheduleUserEventLog(long start, long period, TimeUnit type) {
        NPALogger.i("UserEventLog scheduling. initDelay : " + start + ", period : " + period + ", TimeUnit : " + type);
        userEventFuture = additionalExecutorService.scheduleWithFixedDelay(userEventWorker, start, period, type);
        return userEventFuture;
    }

    /**
     * setPeriod의 오버로딩 메소드로써, TimeUnit을 명시 해 주지 않은 경우 값의 단위를 파싱하여 처리함.
     *
     * @param data period 변경하고자 하는 값
     * @param type period 변경할 대상 worker의 type 값
     * @return boolean 값 변경 유무에 대한 boolean 값
     * */
    public boolean setPeriod(String data, int type) {
        // Splits the string into a leading digit run and a unit suffix, e.g. "30s" into 30 and
        // "s", giving SECONDS; "500" has no suffix and means milliseconds.
        int number = 0;
        TimeUnit timeUnit = null;
        if (NPAEmptyUtil.isNullOrEmpty(data)) {
            return false;
        }

        // Only the ends are trimmed, so "10 m" keeps " m" as its suffix and hits the default
        // branch, returning false.
        data = data.trim();
        String digitString = "";
        String stringString = "";
        for (int i = 0; i < data.length(); i++) {
            char temp = data.charAt(i);
            if (('0' <= temp) && (temp <= '9')) {
                digitString += temp;
            } else {
                // Everything from the first non-digit to the end becomes the suffix, so "1.5h"
                // yields number 1 and suffix ".5h", which is rejected.
                stringString = data.substring(i, data.length());
                break;
            }
        }
        number = Integer.valueOf(digitString);
        switch (stringString) {
            case "ms":
            case ""://없으면 millisecond로 간주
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
        // Returns whatever the typed overload returns: false for an unchanged value or an unknown
        // worker type, true when the period was changed.
        boolean result = setPeriod(number, timeUnit, type);
        NPALogger.i("Period set Period!");
        return result;
    }

    /**
     * initialization에서 setUp된 Custom 값이 있다면 적용시켜주는 메소드
     *
     * @param customInitConfig Custom 값이 들어있는 Map
     */
    public void setupConfigInfo(Map<String, Object> customInitConfig) {
        if (customInitConfig == null) {
            NPALogger.e("URL Scheme value is Null!");
            return;
        }
        NPALogger.i("Set Custom Initialize Config Info : " + customInitConfig);
        // Values are read by fixed keys and cast directly, so each key must hold the type cast
        // here: Strings for domain and protocol, Integer for the counts and retry delay, Long for
        // sendPeriod.
        String domain = (String) customInitConfig.get("logServerDomain");
        String protocol = (String) customInitConfig.get("logServerProtocol");
        Integer retryDelayTime = (Integer) customInitConfig.get("sendRetryDelayTime");
        int sendRetryCount = (Integer) customInitConfig.get("sendCounter");
        int chunkCount = (Integer) customInitConfig.get("chunkCount");
        int storageCount = (Integer) customInitConfig.get("storageCapacity");
        long sendPeriod = (Long) customInitConfig.get("sendPeriod");

        NPALogSendWorker.setProtocol(protocol);
        NPALogSendWorker.setDomain(domain, NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        logSendWorker.setRetryDelayTime(retryDelayTime);
        logSendWorker.setSendLimitCount(chunkCount);
        NPALogRepositoryImpl.getInstance().setStorageLimitCount(storageCount);

        // sendPeriod is taken as seconds and converted to milliseconds, e.g. 30 becomes 30000 ms;
        // the sender is rescheduled only when that differs from its current period or unit.
        if (setPeriod(MS_TIME_UNIT * sendPeriod, TimeUnit.MILLISECONDS, LOGSENDER)) {
            this.cancelLogSender();
            scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(),
                    logSendWorker.getSendTimeType());
        }
        NPALogger.i("Completed URLScheme Value Setting!");
    }


    /**
     * NPAScheduler의 모든 Scheduler를 다시 가동시키는 메소드.
     *
     * @param isScreenOn 스크린이 켜져 있는지 여부에 대한 boolean 값
     * @param currentMillis 현재 시간 milliseconds 값.
     */
    public void startAllScheduler(boolean isScreenOn, long currentMillis) {
        long schedulerInitStartUpTime = 0;

        //1. 가동 중인 Scheduler를 canceling.
        this.cancelAll();

        // With the screen on, the fallback reference tick restarts now, so workers that have never
        // ticked measure their wait from this call.
        if (isScreenOn) {
            schedulerFirstStartUpTime = SystemClock.elapsedRealtime();
        }

        long stayingTime = NPATimeManager.getInstance().getBackgroundStayTime();

        //2-1. 서버 시간 동기화
        if (isScreenOn || (stayingTime >= HOUR_TIME_UNIT)) {
            try{
                submitTimeSync().get();
                NPALogger.i("Completed Time Sync!");
            }catch(Exception e){
                NPALogger.e("StartAll : "+e.getMessage());
            }
        }

        //2-2. 현재 상태가 중지 상태라면 스케줄링을 멈춘다.
        if (NPAStateManager.getInstance().getCurrentState() == NPAStateManager.STATE_NPA_SHUT_DOWN) {
            NPALogger.w("Nexon analytics Shutdown! current state" + NPAStateManager.getInstance().getCurrentStateToString());
            return;
        }

        //3. 시스템 스냅샷 worker
        if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            long snapshotPeriod = snapshotWorker.getSnapshotPeriod();
            schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPASnapshotWorker.executeTickTime, snapshotPeriod);
            // With the screen on the snapshot, user-event and sensor workers start at once, while
            // the summary and log-sender workers wait a full period and the info-user worker uses
            // its own start value.
            if (isScreenOn) {
                schedulerInitStartUpTime = 0;
            }
            scheduleSnapshot(schedulerInitStartUpTime, snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
        }

        //4. Summary 로그에 대한 worker
        schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPALogSummaryWorker.executeTickTime, logSummaryWorker.getSummaryPeriod());
        if (isScreenOn) {
            schedulerInitStartUpTime = logSummaryWorker.getSummaryPeriod();
        }
        scheduleSummaryLog(schedulerInitStartUpTime, logSummaryWorker.getSummaryPeriod(), logSummaryWorker.getSummaryTimeType());

        //5. User Event 관련 Worker
        if (NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPAUserEventWorker.executeTickTime, userEventWorker.getUserEventPeriod());
            if (isScreenOn) {
                schedulerInitStartUpTime = 0;
            }
            scheduleUserEventLog(schedulerInitStartUpTime, userEventWorker.getUserEventPeriod(), userEventWorker.getUserEventTimeType());
        }

        //6. 사용자 관련 worker
        if (NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
            schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPAInfoUserLogWorker.executeTickTime, infoUserLogWorker.getInfoUserPeriod());
            if (isScreenOn) {
                schedulerInitStartUpTime = infoUserLogWorker.getInfoUserStart();
            }
            startInfoUser(schedulerInitStartUpTime);
        }

        //7. 디바이스에서 센서를 통한 값을 받아옴
        if (NPASensorInfo.getInstance().isSensorCollectionOn()) {
            // The delay comes from the sensor log worker's tick and period but is also used to
            // start the collection worker.
            schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPASensorLogWorker.executeTickTime, sensorLogWorker.getSensorPeriod());
            if (isScreenOn) {
                schedulerInitStartUpTime = 0;
            }
            scheduleSensorEventCollection(schedulerInitStartUpTime, sensorCollectionWorker.getSensorCollectionPeriod(),
                    sensorCollectionWorker.getSensorCollectionTimeType());

            // The log worker starts 3000 units, in its own time unit, after the collection worker.
            schedulerInitStartUpTime += 3000;
            scheduleSensorLog(schedulerInitStartUpTime, sensorLogWorker.getSensorPeriod(), sensorLogWorker.getSensorTimeType());
        }

        //8. Log Sender 관련 worker
        schedulerInitStartUpTime = calculateSchedulingInitTime(currentMillis, NPALogSendWorker.executeTickTime, logSendWorker.getSenderPeriod());
        if (isScreenOn) {
            schedulerInitStartUpTime = logSendWorker.getSenderPeriod();
        }
        scheduleLogSender(schedulerInitStartUpTime, logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());

        NPALogger.d("Workers Started!");
    }

    /**
     * 사용자 정보를 받는 log 생성 메소드.
     *
     * @param start 사용자 정보 수집에 필요한 초기 시간.
     */
    public void startInfoUser(long start) {
        // The repeat period and time unit come from the worker itself; only the initial delay is
        // supplied by the caller.
        scheduleInfoUserLog(start, infoUserLogWorker.getInfoUserPeriod(), infoUserLogWorker.getInfoUserTimeType());
    }

    /**
     * ADID 를 구하는 logic을 처리하는 메소드
     *
     */
    public Future submitADID() {
        // The advertising ID lookup blocks, so it runs on its own executor. On failure the ADID
        // is left as it was, and the exception is recorded.
        return adidExecutorService.submit(() -> {
            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(NPAContextManager.getInstance().getContext());
                // On success the ADID in the shared log info is replaced with the looked-up id.
                NPALogInfo.getInstance().setAdid(idInfo.getId());
            } catch(IOException e){
                NPALogger.e("submitADID(), IOException : " + e.getMessage());
                NPAExceptionManager.getInstance().writeException(e);
            } catch (Exception e) {
                NPALogger.e("submitADID(), Exception : " + e.getMessage());
                NPAExceptionManager.getInstance().writeException(e);
            }
        });
    }


    private NPACountryNameCallback onCountryNameReceiver = new NPACountryNameCallback() {
        @Override
        public void setupCountryNameInfo(String data) {
            // The parse result is only logged; a failed config parse leaves all current settings
            // in place.
            NPALogger.d("Has set up Country Name Info? " + parseAndSetWithCountryNameInfo(data));
        }
    };

    private NPATimeSyncCallback onTimeSyncReceiver = new NPATimeSyncCallback() {
        @Override
        public void setUpTimeSyncInfo(String data, long measuringTransportTime) {
            boolean result = parseAndSetWithTimeSyncInfo(data, measuringTransportTime);
            // The shared time-sync flag is set from the parse result, so any failure, including a
            // missing synced time, records the client as unsynced.
            NPALogInfo.getInstance().setTimeSync(result);
            NPALogger.d("Has Set Up TimeSync Info? " + result);
        }
    };

    private NPAConfigurationSetupCallback onConfigReceiver = new NPAConfigurationSetupCallback() {
      @Override
      public void setupConfigurationInfo(String data) {
        NPALogger.d("Has set up Config Info? "+ parseAndSetWithConfigInfo(data));
      }
    };

    /**
     * NPA countryName worker를 실행하는 메소드이다.
     *
     * @return Future 제출된 작업의 Future를 반환한다.
     */
    public Future submitCountryName() {
        // A one-shot submission rather than a schedule; the stored Future lets cancelCountryName
        // and cancelAll cancel it if it has not run yet.
        countryNameFuture = additionalExecutorService.submit(countryNameWorker);
        return countryNameFuture;
    }

    /**
     * NPA TimeSync worker를 실행하는 메소드이다.
     *
     * @return Future 제출된 작업의 Future를 반환한다.
     */
    public Future submitTimeSync() {
        // startAllScheduler waits on the returned Future, so the callback's parse and state update
        // are done by the time get() returns.
        timeSyncFuture = additionalExecutorService.submit(timeSyncWorker);
        return timeSyncFuture;
    }

    /**
     * Worker들의 Period를 변경시켜주는 메소드.
     *
     * @param time 바꾸고자 하는 시간 값
     * @param timeUnit 시간 값의 단위
     * @param type 어떤 worker 인지를 판단하는 값
     * @return 정상적으로 값이 설정되었는지 확인하는 값.
     */
    public boolean setPeriod(long time, TimeUnit timeUnit, int type) {
        switch (type) {
            case LOGSENDER:
                // A change needs only the value or the unit to differ, so 60 SECONDS replacing
                // 60000 MILLISECONDS counts as new even though it is the same length.
                if (time == logSendWorker.getSenderPeriod() && timeUnit == logSendWorker.getSendTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                // The new period is stored on the worker only; the running schedule keeps its old
                // period until the caller cancels and reschedules, as the config and custom-setup
                // paths do.
                logSendWorker.setSenderPeriod(time);
                logSendWorker.setSendTimeType(timeUnit);

                break;
            case SNAPSHOT:
                if (time == snapshotWorker.getSnapshotPeriod() && timeUnit == snapshotWorker.getSnapshotTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                snapshotWorker.setSnapshotPeriod(time);
                snapshotWorker.setSnapshotTimeType(timeUnit);
                break;
            case CONFIGURATION:
                if (time == configurationWorker.getConfigPeriod() && timeUnit == configurationWorker.getConfigTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                configurationWorker.setConfigPeriod(time);
                configurationWorker.setConfigTimeType(timeUnit);
                break;
            default:
                NPALogger.e("Worker Type not exist!");
                return false;
        }
        return true;
    }
}
