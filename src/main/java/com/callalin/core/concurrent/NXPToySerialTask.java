/*
 * Serial task that carries a callback and delivers a result. startTask runs on the worker thread,
 * and run blocks until onComplete(result) is called. That method posts dispatchResult to the main
 * handler and then releases the latch, freeing the executor for the next task.
 */
package com.callalin.core.concurrent;

import androidx.annotation.WorkerThread;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPActivityUtil;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public abstract class NXPToySerialTask<T, R> implements Runnable {
    private final T callback;

    public NXPToySerialTask(T callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            startTask();

            countDownLatch.await();
        } catch (Exception e) {
            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", "stackTrace", Arrays.toString(e.getStackTrace()));
        }
    }

    public abstract void dispatchResult(T callback, R result);

    public void onComplete(R result) {
        NXPActivityUtil.INSTANCE.getMainHandler().post(() -> {
            dispatchResult(callback, result);
        });

        // Posting happens before the countdown, so the result is already queued on the main thread
        // before the next task can start.
        countDownLatch.countDown();
    }

    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    @WorkerThread
    public abstract void startTask();
}
