/*
 * Holds a result string together with the earliest time it may be sent again, one minute after the
 * construction time the caller passes in; neither value changes after construction.
 */
package kr.co.callalin.npaccount.services.internal;

import java.util.concurrent.TimeUnit;

public class EnterToyResultCache {
    private final long delayTime = TimeUnit.MINUTES.toMillis(1);
    private String enterToyResultJsonString;
    private long nextSendingTime;

    public EnterToyResultCache(long currentTime, String enterToyResultCheckUrlString) {
        nextSendingTime = currentTime + delayTime;
        this.enterToyResultJsonString = enterToyResultCheckUrlString;
    }

    public String getEnterToyResultJsonString() {
        return enterToyResultJsonString;
    }

    public long getNextSendingTime() {
        return nextSendingTime;
    }
}
