/*
 * Tracks counters and flags for one log-sending pass in a single shared instance and exports them
 * as a map. The add methods accumulate onto a count and the set methods overwrite it, so callers
 * can build totals across several batches or reset them. getProcessingResult copies the current
 * values into a new map.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.sendresult;

import java.util.HashMap;
import java.util.Map;

/**
 * 전송 결과 클래스
 */
public class NPALogProcessingResult {

    /**
     * Created lazily by the first getInstance call; the null check and assignment run without
     * locking.
     */
    private static NPALogProcessingResult INSTANCE;

    private long remainLogCount;
    private long requestedLogCount;
    private long sentLogCount;
    private long deletedLogCount;
    private boolean sendSuccess;
    private boolean firstSendTryCompletedFlag;

    public static NPALogProcessingResult getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPALogProcessingResult();
        }
        return INSTANCE;
    }

    /**
     * Adds to the running total, so deleting 10 and then 5 gives 15; setDeletedLogCount replaces
     * the total instead.
     */
    public void addDeletedLogCount(long deletedLogCount) {
        this.deletedLogCount += deletedLogCount;
    }

    /**
     * Same accumulation rule as addDeletedLogCount; use setSentLogCount to reset to a known value.
     */
    public void addSentLogCount(long sentLogCount) {
        this.sentLogCount += sentLogCount;
    }

    /**
     * Builds a new map on each call, so later counter changes do not alter a map already returned;
     * longs and booleans are boxed, and the flag is exported under "firstSendTryCompleted",
     * without the "Flag" suffix of the field.
     */
    public Map<String, Object> getProcessingResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("remainLogCount", remainLogCount);
        result.put("requestedLogCount", requestedLogCount);
        result.put("sentLogCount", sentLogCount);
        result.put("deletedLogCount", deletedLogCount);
        result.put("sendSuccess", sendSuccess);
        result.put("firstSendTryCompleted", firstSendTryCompletedFlag);

        return result;
    }

    public boolean isFirstSendTryCompletedFlag() {
        return firstSendTryCompletedFlag;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setDeletedLogCount(long deletedLogCount) {
        this.deletedLogCount = deletedLogCount;
    }

    public void setFirstSendTryCompletedFlag(boolean firstSendTryCompletedFlag) {
        this.firstSendTryCompletedFlag = firstSendTryCompletedFlag;
    }

    public void setRemainLogCount(long remainLogCount) {
        this.remainLogCount = remainLogCount;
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
