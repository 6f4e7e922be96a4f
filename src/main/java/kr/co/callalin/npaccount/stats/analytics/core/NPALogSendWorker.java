/*
 * Drains stored logs to a collection endpoint in batches, on whichever thread calls run. Each pass
 * of sendNxLog counts stored logs, trims storage to its limit, picks a log key, loads up to
 * sendLimitCount records for that key, splits them with NPALogVerify, deletes the failed ones,
 * posts the verified ones as NDJSON, and deletes those once the post succeeds. A failed post
 * sleeps for retryDelayTime and ends the run, leaving the logs stored. When no logs remain, the
 * worker parks on its lock until notifyLogSender wakes it. The endpoint host and protocol are
 * static, so setDomain and setProtocol change them for every instance.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.stats.analytics.feature.sendresult.NPALogProcessingResult;
import kr.co.callalin.npaccount.stats.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepository;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;
import kr.co.callalin.npaccount.stats.analytics.util.NPAStringUtil;

public class NPALogSendWorker implements Runnable {
    public static String getDomain(){
        // Fills the format with the protocol first and the host second, giving protocol, "://",
        // host, then the fixed path suffix.
        return NPAStringUtil.formatWithUSLocale(logSendURLFormat, logProtocol, logSendHostUri);
    }
    /**
     * A call is accepted only if its priority is at least the highest accepted so far, so a
     * lower-priority caller cannot override a higher one. priorityLevel starts at 0, so the first
     * call with any non-negative priority is accepted.
     */
    public static boolean setDomain(String sendHostUri, int priority) {
        if (NPAEmptyUtil.isNullOrEmpty(sendHostUri)) return false;
        if (priorityLevel <= priority) {
            priorityLevel = priority;
        } else {
            return false;
        }

        String sendProtocol;
        if (sendHostUri.contains("://")) {
            String[] sendConfig = sendHostUri.split("://");
            sendProtocol = sendConfig[0];
            sendHostUri = sendConfig[1];
            if(!setProtocol(sendProtocol)) return false;
        }
        logSendHostUri = sendHostUri;
        return true;
    }

    public static boolean setProtocol(String protocol){
        if(NPAEmptyUtil.isNullOrEmpty(protocol)) return false;
        if(protocol.equals("http") || protocol.equals("https")){
            logProtocol = protocol;
            return true;
        }
        return false;
    }

    /**
     * Called from sendNxLog, so the thread running this worker is the one that blocks here. An
     * interrupt sets the active flag back to true and returns without waiting further.
     */
    public void waitLogSender() {
        NPALogger.i("Wait LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(false);
                lock.wait();
            }
        } catch(InterruptedException e) {
            NPALogger.e("waitLogSender(), InterruptedException : " + e.getMessage());
            setActiveLogSender(true);
        }
    }


    /**
     * Wakes every thread parked in waitLogSender on this same instance, because lock belongs to
     * the instance.
     */
    public void notifyLogSender()
    {
        NPALogger.i("Notify LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(true);
                lock.notifyAll();
            }
        } catch (Exception e) {
            NPALogger.e("notifyLogSender(), Exception : " + e.getMessage());
            setActiveLogSender(false);
        }
    }

    /**
     * sendNxLog never reads the period or its time unit; they are only stored and returned by the
     * getters.
     */
    public void setSenderPeriod(long senderPeriod) {
        this.senderPeriod = senderPeriod;
    }

    public void setSendTimeType(TimeUnit timeUnit) {
        this.sendTimeType = timeUnit;
    }

    public long getSenderPeriod() {
        return this.senderPeriod;
    }

    public TimeUnit getSendTimeType() {
        return this.sendTimeType;
    }

    public boolean isActiveLogSender() {
        return activeLogSender;
    }

    public void setActiveLogSender(boolean flag) {
        activeLogSender = flag;
    }

    /**
     * A null argument keeps the current delay. The field is static, so the new delay applies to
     * every worker.
     */
    public void setRetryDelayTime(Integer delayTime) {
        if (null != delayTime) {
            retryDelayTime = delayTime;
        }
    }

    /**
     * Zero and negative values are ignored, so a batch always asks for at least one record.
     */
    public void setSendLimitCount(int limitCount) {
        if(limitCount <= 0) return;
        this.sendLimitCount = limitCount;
    }

    private void sendNxLog() {
        NPALogger.d("LogSenderWorker.run() start.");
        // Start time of the run in elapsed-realtime milliseconds. It is static, so it holds the
        // latest run of any instance.
        executeTickTime = SystemClock.elapsedRealtime();
        int storageLimitCount = 0;
        int logCount = 0;
        int loopCount = 0;
        long key = 0;

        try{
            NPALogInfo logInfo = NPALogInfo.getInstance();
            NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
            NPALogProcessingResult sendLogResult = NPALogProcessingResult.getInstance();

            // Read once per run. It serves as the fallback key and marks which key must not be
            // deleted as stale.
            curLogKey = logInfo.getCurrentLogKey();

            // Because of the post-increment, the loop runs at most retryLimitCount (10) times per
            // run.
            while (loopCount++ < retryLimitCount) {
                logCount = logRepository.getLogCount();
                storageLimitCount = logRepository.getStorageLimitCount();
                NPALogger.d("Get Log count : " + logCount);

                if (logCount == 0) {
                    NPALogger.d("Remain Log count is 0. Loop break.");
                    break;
                }

                // 만약, 로그 저장 한계치보다 예전에 생성된 더 큰 로그 사이즈가 저장되었다면, 그 즉시 한계치로 조절한다.
                logCount = remainLogsInMaxSize(logRepository, logCount, storageLimitCount);
                // The count reported is the one after trimming, never more than the storage limit.
                sendLogResult.setRemainLogCount(logCount);

                // key is 0 only on the first pass or after a stale key was deleted. If the oldest
                // stored key is also 0, the key table is empty, so the current key is registered
                // with the time offset, sync flag and country.
                if (key == 0) { //최초로 로드되는 경우에만 읽어오는 부분.
                    key = logRepository.getOldestLogKey();
                    if (key == 0) {
                        key = curLogKey; //새 로그키 생성
                        logRepository.insertLogKeyWithInfo(key, NPATimeManager.getInstance().getTimeDiff(), NPATimeManager.getInstance().isTimeSync(), NPALogInfo.getInstance().getCountryName());
                    }
                }
                NPALogger.d("loaded Logkey : " + key);
                // A null list is treated as an empty batch.
                List<NPALogModel> logInfoList = logRepository.getLogInfo(key, sendLimitCount);
                long loadedLogCount = 0;
                if (logInfoList != null){
                    loadedLogCount = logInfoList.size();
                }

                sendLogResult.setRequestedLogCount(loadedLogCount);

                if (loadedLogCount != 0) {
                    Map<String, List<NPALogModel>> logInfos = NPALogVerify.getInstance().logVerify(logInfoList);
                    List<NPALogModel> failLogModels = logInfos.get("failedLogModels");
                    // Rejected records are removed with the value 4, the same value used when
                    // trimming over the limit; records that were sent are removed with 3.
                    if(failLogModels.size() > 0){
                        long removedLogCount = logRepository.removeLogInfo(failLogModels, 4);
                        NPALogger.d("Verification Failed, Deleted Log Count : " + removedLogCount);
                    }

                    List<NPALogModel> verifiedLogs = logInfos.get("successLogModels");
                    // Records the outcome for the result singleton and raises the first-success
                    // flag. Both happen before networkFailure, so a failed attempt is recorded
                    // too.
                    boolean isSent = tryNetwork(verifiedLogs);
                    sendSuccessResult(sendLogResult, isSent);
                    sendFirstlyOk = sendFirstlyStability(isSent, sendFirstlyOk);
                    // networkFailure sleeps and returns true when the post failed, so a failure
                    // ends the loop after the delay.
                    if (!networkFailure(isSent)) {

                        // 送信に成功した場合、DB から送信したログを削除する
                        int removedLogCount = logRepository.removeLogInfo(verifiedLogs, 3);
                        NPALogger.d("Log Send OK! So Transmitted Logs Delete! Deleted LogCount : " + removedLogCount);

                        sendLogResult.addSentLogCount(removedLogCount);
                        // Recounts after the delete, so the next pass and the final wait check see
                        // the true remaining total.
                        logCount = logRepository.getLogCount();
                        sendLogResult.setRemainLogCount(logCount);
                    } else {
                        break;
                    }
                } else {
                    NPALogger.d("Loaded Log Count 0.");
                    //읽어온 로그가 없으므로 해당 로그키를 사용하지 않는 것으로 바꾼다.
                    boolean isKeyChanged = removeOtherLogKey(logRepository, key, curLogKey);
                    if (isKeyChanged) {
                        key = 0;
                        continue;
                    }
                    // 로그를 쌓지 않느것은 아닌 경우. 다른 로그키가 있는 상황
                    key = logRepository.getExistLogKeyExceptFor(curLogKey);
                    if (key != -1)
                        continue;
                    else { // 로직상 오는 경우는 거의 없을 것이나, 만일 로그키는 로그에 없는데 로그키 테이블에 로그가 있는 경우
                        // No key yields logs, so orphaned rows are cleared and the run stops.
                        logRepository.removeLogNotExistLogKey();
                        break;
                    }

                }
            }

            // Only a run that ends with zero logs parks the thread. A network failure with logs
            // still stored returns normally, so a later run can retry.
            if (logCount == 0) {
                NPALogger.d("Remain Log count is 0. wait logSender....");
                waitLogSender();
            }
        } catch(Exception e) {
            // Any exception is logged and swallowed, so run returns normally.
            NPALogger.e("NxLogSendWorker.run(), Error : " + e.toString());
        }

        NPALogger.d("LogSenderWorker.run() completed!");
    }

    /**
     * Returns true only when the key differs from the current one and the repository reports it
     * deleted.
     */
    public boolean removeOtherLogKey(NPALogRepository logRepository, long key, long curLogKey) {
        if (key != curLogKey) {
            boolean isOtherKeyDeleted = logRepository.deleteLogKey(key);
            NPALogger.d("Loaded Log Key is previous Log Key.");
            return isOtherKeyDeleted;
        } else {
            return false;
        }
    }

    public boolean tryNetwork(List<NPALogModel> verifiedLogs) {
        // Maps the verified records to their contents, converts the JSON to newline-delimited JSON
        // and posts it to getDomain(). The result is the network call's success flag.
        String sendBody = NPAConvertUtil.convertJsonToNdjson(NPALogMapper.INSTANCE.mapToLogContents(verifiedLogs));
        return NPANetwork.getInstance().postNxLog(sendBody, getDomain());
    }


    public void run() {
        sendNxLog();
    }

    public void sendSuccessResult(NPALogProcessingResult sendLogResult, boolean isSent) {
        // The first-attempt flag is set on the first attempt whether it succeeds or fails;
        // setSendSuccess always holds the latest outcome.
        if (!sendLogResult.isFirstSendTryCompletedFlag()) { //최초 전송에 대한 정보가 없다면, 값을 넣어준다.
            sendLogResult.setFirstSendTryCompletedFlag(true);
        }
        sendLogResult.setSendSuccess(isSent);
    }

    /**
     * Returns the flag for the caller to store. The stage log with code 9 fires only on the
     * false-to-true change, so at most once per worker instance.
     */
    public boolean sendFirstlyStability(boolean isSent, boolean sendFirstlyOk) {
        if (!sendFirstlyOk && isSent) {
            NPALogger.d("Succeeded to send NXLog for the first time.");
            NPAInternalStage.getInstance().sendInternalStageLog(9, "Succeeded to send NXLog for the first time.");
            return true;
        }
        return sendFirstlyOk;
    }

    /** 네트워크에 실패했을경우, 잠시 send 를 미룬다. **/
    public boolean networkFailure(boolean isSent) {
        // 전송에 실패했을 경우에는 잠시 대기한다.
        if (!isSent) {
            try {
                NPALogger.d("Log not sent. delay sleeping.....time(ms) : " + retryDelayTime);
                // Blocks the sending thread. An interrupt is logged and still counts as a failure,
                // so the method returns true.
                Thread.sleep(retryDelayTime);
            } catch(InterruptedException e) {
                NPALogger.e("Interrupt Exception : " + e.getMessage());
            }
            return true;
        }
        return false;
    }

    /** DB의 로그 한도를 넘어섰을 때 삭제되는 로그량의 집계 **/
    public int remainLogsInMaxSize(NPALogRepository logRepository, int curLogCount, int storageLimitCount) {
        // Example: 1200 stored with a limit of 1000 removes 200, adds the number actually removed
        // to the deleted tally, and returns 1000 (the limit, not a recount).
        if (curLogCount > storageLimitCount) {
            int deleteLogCount = curLogCount - storageLimitCount;

            NPALogger.d("LogCount better than Limit Count. Will delete log Count : " + deleteLogCount);
            long removedLogCount = logRepository.removeLogInfo(deleteLogCount, 4);
            NPALogger.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + storageLimitCount);

            NPALogProcessingResult.getInstance().addDeletedLogCount(removedLogCount);
            return storageLimitCount;
        }
        return curLogCount;
    }


    private long curLogKey;

    public  static int retryDelayTime = 500;

    public  static int PRIORITY_LOW_LEVEL = 1;
    public  static int PRIORITY_MIDDLE_LEVEL = 2;
    public  static int PRIORITY_HIGH_LEVEL = 3;

    /**
     * Defaults to 0 and is shared by every instance, like the host and protocol.
     */
    public  static int priorityLevel;

    public  static String logProtocol = "https";
    public  static String logSendHostUri = "jp.livelog.callalin.com";

    public  static String logSendURLFormat = "%s://%s/client.all.secure";

    private boolean activeLogSender;

    public  static long executeTickTime;

    private int retryLimitCount = 10;    // 初回再送から 10 回までは再送信。
    private int sendLimitCount = 100;    // 一度に取り出すログの限界数
    private boolean sendFirstlyOk;
    private long senderPeriod = 10000L;
    private TimeUnit sendTimeType = TimeUnit.MILLISECONDS;


    /**
     * Per-instance monitor used only for the wait and notifyAll pair.
     */
    private Object lock = new Object();
}
