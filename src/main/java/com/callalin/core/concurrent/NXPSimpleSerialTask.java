/*
 * Runnable that starts one task and keeps its thread blocked on a one-shot latch until onComplete
 * releases it, so a single-thread executor runs such tasks one after another.
 */
package com.callalin.core.concurrent;

import androidx.annotation.WorkerThread;

import com.callalin.core.toylog.ToyLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * 한가지 작업만 수행하기 위한 SerialTask.
 * onComplete 가 호출될 때까지 run 이 대기합니다.
 */
public abstract class NXPSimpleSerialTask implements Runnable {
    @Override
    public void run() {
        try {
            startTask();

            countDownLatch.await();
        } catch (Exception e) {
            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", "stackTrace", Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * A second call has no further effect; a call made before run starts lets the await return
     * immediately.
     */
    public void onComplete() {
        countDownLatch.countDown();
    }

    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    @WorkerThread
    public abstract void startTask();
}
