/*
 * Accumulates log-processing counters in one shared instance and exposes them as a map. The add
 * methods accumulate onto the current values, while the set methods overwrite them. The
 * remaining-log count is not stored; it is read from the repository each time it is asked for.
 * getProcessingResult takes a snapshot of every counter, both status flags and the test case id
 * under fixed string keys.
 */
package com.callalin.platform.stat.analytics.feature.sendresult;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;

import java.util.HashMap;
import java.util.Map;

public class NPALogProcessingResult {
    private long previousLogCount; //프로세스 실행시 이전 로그 수
    private long requestedLogCount; //요청되어 전송된 로그 수
    private long sentLogCount; //서버에서 수신되어 처리된 로그 수
    private long deletedLogCount; //처리하지 못하고 삭제된 로그 수
    private long totalInputLogCount; //로그로 처리되어 내부 저장소에 들어간 최종 로그
    private long enqueueLogCount;
    private boolean sendSuccess;
    private boolean firstSendTryCompletedFlag;

    private static NPALogProcessingResult INSTANCE;
    public static NPALogProcessingResult getInstance() {
        if(INSTANCE == null){
            INSTANCE = new NPALogProcessingResult();
        }
        return INSTANCE;
    }

    /**
     * Builds a new map on every call, so callers get a snapshot; remainLogCount is queried at call
     * time and can differ between two calls even when no counter has changed.
     */
    public Map<String, Object> getProcessingResult(){
        Map<String, Object> result = new HashMap<>();
        result.put("remainLogCount", getRemainLogCount());
        result.put("requestedLogCount", requestedLogCount);
        result.put("sentLogCount", sentLogCount);
        result.put("deletedLogCount", deletedLogCount);
        result.put("previousLogCount", previousLogCount);
        result.put("totalInputLogCount", totalInputLogCount);
        result.put("enqueueLogCount", enqueueLogCount);
        result.put("sendSuccess", sendSuccess);
        result.put("firstSendTryCompleted", firstSendTryCompletedFlag);
        result.put("testcaseid", NPALogInfo.getInstance().getTestcaseid());
        return result;
    }

    /**
     * Reports 0 when no repository instance is available; otherwise it reports the repository's
     * current stored log count.
     */
    public long getRemainLogCount() {
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        if(repository == null){
            return 0;
        }else {
            return repository.getLogCount();
        }
    }

    /**
     * Adds to the running total; for example, 3 then 2 gives 5, and setDeletedLogCount can reset
     * it.
     */
    public void addDeletedLogCount(long receivedCount) {
        this.deletedLogCount = this.deletedLogCount + receivedCount;
    }

    /**
     * The enqueue and total-input counters grow by one per call and have no setter, so nothing
     * here lowers them for the life of the instance.
     */
    public void addEnqueueLogCount() {
        this.enqueueLogCount = this.enqueueLogCount + 1;
    }

    public void addSentLogCount(long receivedCount) {
        this.sentLogCount = this.sentLogCount + receivedCount;
    }

    public void addTotalInputLogCount() {
        this.totalInputLogCount = this.totalInputLogCount  + 1;
    }


    public boolean isFirstSendTryCompletedFlag() {
        return firstSendTryCompletedFlag;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    /**
     * Setters replace the whole value, unlike the add methods, which accumulate onto it.
     */
    public void setDeletedLogCount(long deletedLogCount) {
        this.deletedLogCount = deletedLogCount;
    }

    public void setFirstSendTryCompletedFlag(boolean firstSendTryCompletedFlag) {
        this.firstSendTryCompletedFlag = firstSendTryCompletedFlag;
    }

    public void setPreviousLogCount(long previousLogCount) {
        this.previousLogCount = previousLogCount;
    }

    public void setRequestedLogCount(long requestedLogCount) {
        this.requestedLogCount = requestedLogCount;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public void setSentLogCount(long sentLogCount) {
        this.sentLogCount = sentLogCount;
    }

}
