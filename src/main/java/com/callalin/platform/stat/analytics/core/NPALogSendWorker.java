/*
 * Drains stored log records to the collection server in batches when run as a Runnable. Each pass
 * of the loop in sendNxLog reads the stored count and trims storage to its limit when online. It
 * stops if the network is down, picks a log key and loads up to sendLimitCount records.
 * NPALogVerify then splits those into sendable and rejected records, and the sendable ones are
 * posted as NDJSON and deleted on success. A failed post sleeps for retryDelayTime and ends the
 * run; a zero count parks the thread in waitLogSender until notifyLogSender wakes it on the shared
 * lock.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncWorker;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NPALogSendWorker implements Runnable {
    /**
     * True while the sender is not parked: waitLogSender clears it and notifyLogSender sets it.
     */
    private boolean activeLogSender;
    /**
     * Flipped after every successful batch. With offline mode on and a backlog above
     * sendLimitCount, batches therefore alternate between the newest records and records under the
     * chosen key.
     */
    private boolean isSentLatestLog;
    /**
     * Kept on the instance across runs, so the first-success stage log goes out at most once per
     * worker.
     */
    private boolean sendFirstlyOk;
    /**
     * Caps loop passes per run, counting successful batches and empty-load retries alike. With the
     * defaults a run sends at most 10 × 500 = 5000 records.
     */
    private int retryLimitCount = 10;
    private int sendLimitCount = 500;
    private long curLogKey = 0;
    /**
     * Period and its unit are only stored and returned here; nothing in this class schedules with
     * them.
     */
    private long senderPeriod = 10000L;
    private TimeUnit sendTimeType = TimeUnit.MILLISECONDS;
    /**
     * Monitor shared by waitLogSender and notifyLogSender.
     */
    private Object lock = new Object();
    /**
     * Set from the monotonic clock at the start of each run, so wall-clock changes do not affect
     * it.
     */
    public static long executeTickTime;

    public static String logProtocol = "https";
    public static String logSendEndPoint = "client.all.secure";
    public static String logSendNewEndPoint = "api/v2/nxlogs";

    public static String logSendURLFormat = "%s://%s/%s";
    public static String logSendHostUri = "logs.example/stream-processor-proxy/ap-northeast-1";

    /**
     * Milliseconds slept after a failed send. It is static, so setRetryDelayTime on any instance
     * changes it for all instances.
     */
    public static int retryDelayTime = 500;
    /**
     * Level of the last accepted setDomain call, starting at 0. Calls with a lower level are
     * rejected.
     */
    public static int priorityLevel;
    public static int PRIORITY_LOW_LEVEL = 1;
    public static int PRIORITY_MIDDLE_LEVEL = 2;
    public static int PRIORITY_HIGH_LEVEL = 3;
    NPATimeSyncWorker timeSyncWorker;

    /**
     * The sync worker is kept only so retryTimeSyncAPI can resubmit it.
     */
    NPALogSendWorker(NPATimeSyncWorker timeSyncWorker) {
        this.timeSyncWorker = timeSyncWorker;
    }

    @Override
    public void run() {
        sendNxLog();
    }

    private void sendNxLog() {
        NPALogger.d("LogSenderWorker.run() start.");
        executeTickTime = SystemClock.elapsedRealtime();
        try {
            NPALogInfo logInfo = NPALogInfo.getInstance();
            NPAOfflineInfo offlineInfo = NPAOfflineInfo.getInstance();
            NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
            NPALogProcessingResult logProcessingResult = NPALogProcessingResult.getInstance();

            int retryCount = 0;
            int logCount = 0;
            isSentLatestLog = false;
            curLogKey = logInfo.getCurrentLogKey();
            // 0 means no key is chosen yet, which makes step 3 look one up.
            long logKey = 0;

            // Post-increment lets retryCount values 0 through 9 enter, giving exactly
            // retryLimitCount passes.
            while (retryCount++ < retryLimitCount) {
                logCount  = logRepository.getLogCount();
                NPALogger.d("Get Log count : " + logCount);
                if (logCount == 0) {
                    NPALogger.d("Remain Log count is 0. Loop break.");
                    break;
                }

                // 온라인 모드일 때만 LogDB Max Size 초과 시 로그 삭제 처리.
                if (offlineInfo.isOfflineModeOn() == false) {
                    int maximumMaintainCount = logRepository.getStorageLimitSize();
                    // Example: 1200 stored with a limit of 1000 deletes 200 and continues with
                    // logCount 1000.
                    logCount = remainLogsInMaxSize(logRepository, logCount, maximumMaintainCount);
                }

                // 1. 네트워크 상태 확인. 네트워트 Off 면 Worker 종료.
                if (NPASystemInfo.getInstance().isCurrentNetworkUnavailable()) {
                    NPALogger.d("Network OFF state. Loop break.");

                    // 로딩되어 있는 LogData 가 있음에도 불구하고 네트워크 상태 불량으로 Loop Break 가 되었을 경우에는 일단 첫 전송시도를 완료한 것으로 체크
                    logProcessingResult.setFirstSendTryCompletedFlag(true);

                    // logCount is nonzero here, so the run ends without waiting.
                    break;
                }

                // 2. 오프라인 TimeSyncAPI 재시도 여부 확인
                if (offlineInfo.isRetryTimeSync()) {
                    NPALogger.d("Retry TimeSync API.");
                    // Blocks until the sync worker finishes, so this batch is read only after the
                    // time state has been updated.
                    retryTimeSyncAPI();
                }

                // 3. NxLogCreator 최대 처리건수와 DB 내 Log Key 가져오기
                if (logKey == 0) {
                    logKey = logRepository.getOldestLogKey();
                    // 가져올 로그키가 없는 경우 CurLogKey 사용
                    if (logKey == 0) {
                        logKey = curLogKey;
                        // Registers the current key with the current time offset, sync flag and
                        // country name.
                        logRepository.insertLogKeyWithInfo(logKey, NPATimeManager.getInstance().getTimeDiff(), NPATimeManager.getInstance().isTimeSync(), NPALogInfo.getInstance().getCountryName());
                    }
                }
                NPALogger.d("loaded Logkey : " + logKey);

                // 4. NxLogCreator 추출
                List<NPALogModel> logInfoList;
                // Example: offline, 1200 stored, limit 500. The first batch takes the newest 500
                // and the flag turns true, so the next batch reads by logKey.
                if (offlineInfo.isOfflineModeOn() && (isSentLatestLog == false) && (logCount > sendLimitCount)) {
                    logInfoList = logRepository.getLatestLogInfo(sendLimitCount);
                } else {
                    logInfoList = logRepository.getLogInfo(logKey, sendLimitCount);
                }
                long loadedLogCount = 0;
                if (logInfoList != null) {
                    loadedLogCount = logInfoList.size();
                }

                // Recorded before verification, so it includes records that are rejected
                // afterwards.
                logProcessingResult.setRequestedLogCount(loadedLogCount);

                // 5. 추출된 NxLogCreator Count Check.
                if (loadedLogCount == 0) {
                    NPALogger.d("Loaded Log Count 0.");

                    // An old key with nothing left is deleted and logKey is reset to 0, so the
                    // next pass looks up the oldest key again.
                    boolean isRemove = removeOtherLogKey(logRepository, logKey, curLogKey);
                    if (isRemove) {
                        logKey = 0;
                        continue;
                    }

                    // Returns -1 when no other key exists. Records without a key are then removed
                    // and the run ends, and it does not wait because logCount is still nonzero.
                    logKey = logRepository.getExistLogKeyExceptFor(curLogKey);
                    if (logKey == -1) {
                        logRepository.removeLogNotExistLogKey();
                        break;
                    }
                    continue;
                }

                // 6. 추출된 NxLogCreator 유효성 처리
                Map<String, List<NPALogModel>> verifyResultModel = NPALogVerify.getInstance().logVerify(logInfoList);
                // logVerify always puts both keys, so neither lookup returns null.
                List<NPALogModel> createFailedLogStorageModelList = verifyResultModel.get("failedLogModels");
                if (createFailedLogStorageModelList.size() > 0) {
                    // Rejected records are deleted with code 4, the same code used for size
                    // trimming; sent records use 3.
                    int deletedCount = logRepository.removeLogInfo(createFailedLogStorageModelList, 4);
                    NPALogger.d("Verification Failed, Deleted Log Count : " + deletedCount);
                }
                List<NPALogModel> createSuccessLogStorageModelList = verifyResultModel.get("successLogModels");

                // 7. 정상적인 전송 처리.
                boolean sendSuccess = tryNetwork(createSuccessLogStorageModelList);

                // 10. 전송 결과 저장
                sendSuccessResult(logProcessingResult, sendSuccess);

                // 8. 전송 성공 안정성 보고
                sendFirstlyOk = sendFirstlyStability(sendSuccess, sendFirstlyOk);

                // 11. 전송 성공일 때 전송된 로그 삭제. 실패일 때는 딜레이 처리후 전송 재시도
                if (networkFailure(sendSuccess)) {
                    break;
                }
                isSentLatestLog = !isSentLatestLog;
                // Only the sent records are deleted. Records cut off by the size cap in logVerify
                // remain and are loaded on a later pass.
                int removeLogCount = logRepository.removeLogInfo(createSuccessLogStorageModelList, 3);
                NPALogger.d("Log Send OK! So Transmitted Logs Delete! Sent Success Count : " + createSuccessLogStorageModelList.size() + ", Deleted LogCount : " + removeLogCount);
                logProcessingResult.addSentLogCount(createSuccessLogStorageModelList.size());
            }

            // 12. 전송해야 하는 로그가 더 이상 없을 경우 로그 전송 Wait 처리
            if (logCount == 0) {
                NPALogger.d("Remain Log count is 0. wait logSender....");
                // Blocks this executor thread until notifyLogSender is called.
                waitLogSender();
            }
        }
        catch(Exception e) {
            // Any exception ends the run here instead of propagating to the executor.
            NPALogger.e("NxLogSendWorker.run(), Error : " + e.toString());
        }
        NPALogger.d("LogSenderWorker.run() completed!");
    }

    /**
     * Deletes the surplus with code 4 and adds the count actually deleted to the result. It
     * returns the limit as the new count even if fewer were removed. The repository decides which
     * records go.
     */
    public int remainLogsInMaxSize(NPALogRepository logRepository, int curLogCount, int maximumMaintainCount) {
        int resultLogCount = curLogCount;
        // 로그 최대 유지개수 이상인 경우 처리
        if (curLogCount > maximumMaintainCount) {
            // 삭제 대상 가져오기
            int deleteCount = curLogCount - maximumMaintainCount;
            NPALogger.d("LogCount better than Limit Count. Will delete log Count : " + deleteCount);
            // 삭제 처리
            long deletedCount = logRepository.removeLogInfo(deleteCount, 4);
            NPALogger.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + maximumMaintainCount);
            NPALogProcessingResult.getInstance().addDeletedLogCount(deletedCount);

            resultLogCount = maximumMaintainCount;
        }
        return resultLogCount;
    }

    public void retryTimeSyncAPI() {
        ExecutorService additionalExecutorService = NPAExecutorService.getInstance().getAdditionalExecutorService();
        try {
            // get() waits for completion. Execution and interruption errors are logged and
            // swallowed, so sending continues either way.
            additionalExecutorService.submit(timeSyncWorker).get();
        } catch (Exception e) {
            NPALogger.e("retryTimeSyncAPI(), Exception : " + e.getMessage());
        }
    }

    /**
     * The current key is never deleted here. A true result only reflects what the repository
     * reports for the old key.
     */
    public boolean removeOtherLogKey(NPALogRepository logRepository, long loadedLogKey, long curLogKey) {
        boolean isRemoved = false;
        if (loadedLogKey != curLogKey) {
            isRemoved = logRepository.deleteLogKey(loadedLogKey);
            NPALogger.d("Loaded Log Key is previous Log Key.");
        }
        return isRemoved;
    }

    public boolean tryNetwork(List<NPALogModel> logInfoList) {
        boolean isSuccess = false;

        // 1. LogModel to Map<String, Object>
        if (logInfoList.isEmpty() == false) {
            // Models become maps, then one JSON object per line, posted to the URL getDomain
            // builds at send time.
            List<Map<String, Object>> sendLogInfoList = NPALogMapper.INSTANCE.mapToLogContents(logInfoList);
            String sendJsonArray = NPAConvertUtil.convertJsonToNdjson(sendLogInfoList);
            isSuccess = NPANetwork.getInstance().postNxLog(sendJsonArray, NPALogSendWorker.getDomain());
        }

        return isSuccess;
    }

    /**
     * The first-try flag only ever moves to true, while the success flag is overwritten on every
     * batch and so reflects the latest attempt.
     */
    public void sendSuccessResult(NPALogProcessingResult logProcessingResult, boolean sendSuccess) {
        // 전송시도 체크하는 용도로 쓰이는 것이므로, 전송 결과를 확인하여 한번이라도 체크되면 true 를 유지함.
        if (logProcessingResult.isFirstSendTryCompletedFlag() == false) {
            logProcessingResult.setFirstSendTryCompletedFlag(true);
        }
        // 전송 결과만 가져오는 것이므로 전송 결과 그대로 등록
        logProcessingResult.setSendSuccess(sendSuccess);
    }

    /**
     * Returns the new flag value instead of setting the field; the caller assigns it.
     */
    public boolean sendFirstlyStability(boolean sendSuccess, boolean sendFirstlyOk) {
        boolean resultFlag = sendFirstlyOk;
        // flag 를 이미 처리한 경우 넘어가고, 그 외 케이스에 대해서만 처리.
        if (sendFirstlyOk == false) {
            if(sendSuccess) {
                resultFlag = true;
                NPALogger.d("Succeeded to send NXLog for the first time.");
                NPAInternalStage internalStage = NPAInternalStage.getInstance();
                internalStage.sendInternalStageLog(9, "Succeeded to send NXLog for the first time.");
            }
        }
        return resultFlag;
    }

    /**
     * An interrupted sleep still reports failure, and the caller ends the run.
     */
    public boolean networkFailure(boolean sendSuccess) {
        boolean isFailure = false;
        if (!sendSuccess) {
            try {
                NPALogger.d("Log not sent. delay sleeping.....time(ms) : " + retryDelayTime);
                Thread.sleep(retryDelayTime);
            } catch (InterruptedException exception) {
                NPALogger.e("Interrupt Exception : " + exception.getMessage());
            }
            isFailure = true;
        }
        return isFailure;
    }

    public void notifyLogSender() {
        NPALogger.i("Notify LogSender!");
        try {
            // Setting the flag and calling notifyAll under the same monitor means a woken waiter
            // sees activeLogSender already true.
            synchronized (lock) {
                setActiveLogSender(true);
                lock.notifyAll();
            }
        } catch (Exception e) {
            NPALogger.e("notifyLogSender(), Exception : " + e.getMessage());
            setActiveLogSender(false);
        }
    }

    public void waitLogSender() {
        NPALogger.i("Wait LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(false);
                // Returns on any notifyAll; on interrupt the flag is set back to true and the
                // method returns.
                lock.wait();
            }
        } catch (InterruptedException e) {
            NPALogger.e("waitLogSender(), InterruptedException : " + e.getMessage());
            setActiveLogSender(true);
        }
    }

    public static String getDomain() {
        return NPAStringUtil.formatWithUSLocale(logSendURLFormat, logProtocol, logSendHostUri, logSendEndPoint);
    }

    public static boolean setDomain(String domain, int level) {
        if (NPAEmptyUtil.isNullOrEmpty(domain)) {
            return false;
        }

        if (priorityLevel > level) {
            return false;
        }

        if (domain.contains("://")) {
            String[] values = domain.split("://");
            String protocol = values[0];
            domain = values[1];
            if (false == setProtocol(protocol)) {
                return false;
            }
        }

        // Everything from the first slash-endpoint onward is dropped, leaving only the host and
        // path prefix.
        if (domain.contains(logSendEndPoint)) {
            domain = domain.split("/" + logSendEndPoint)[0];
        } else if (domain.contains(NPALogSendWorker.logSendNewEndPoint)) {
            domain = domain.split("/" + NPALogSendWorker.logSendNewEndPoint)[0];
        }

        if (NPAEmptyUtil.isNullOrEmpty(domain)) {
            return false;
        }

        priorityLevel = level;
        logSendHostUri = domain;
        return true;
    }

    public static boolean setProtocol(String protocol) {
        if (NPAEmptyUtil.isNullOrEmpty(protocol))
            return false;
        // Only exact lowercase http or https is accepted; anything else leaves logProtocol
        // unchanged.
        if (protocol.equals("http") || protocol.equals("https")) {
            logProtocol = protocol;
        } else {
            return false;
        }
        return true;
    }

    public void setRetryDelayTime(Integer time) {
        // null leaves the delay as it is.
        if (time != null) {
            retryDelayTime = time;
        }
    }

    public TimeUnit getSendTimeType() {
        return sendTimeType;
    }

    public long getSenderPeriod() {
        return senderPeriod;
    }

    public boolean isActiveLogSender() {
        return activeLogSender;
    }

    public void setActiveLogSender(boolean activeLogSender) {
        this.activeLogSender = activeLogSender;
    }

    public void setSendLimitCount(int limitCount) {
        // Zero or negative limits are ignored, so the loader always asks for at least one record.
        if (limitCount <= 0) {
            return;
        }
        this.sendLimitCount = limitCount;
    }

    public void setSendTimeType(TimeUnit sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    public void setSenderPeriod(long period) {
        this.senderPeriod = period;
    }
}
