/*
 * Runs NXPToySerialTask instances one at a time on a single worker thread. Because each task
 * blocks until its onComplete is called, the next task waits for completion, not just for
 * startTask to return. Every access to the executor goes through one lock, and a new executor is
 * created lazily after shutdown.
 */
package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 동시 요청을 제한하기 위한 Queue 클래스.
 * 하나의 스레드로 순차 수행을 보장한다.
 */
public class NXPToySerialTaskQueue {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();

    public Future<?> submit(NXPToySerialTask<?, ?> task) {
        synchronized (lock) {
            // After shutdown or shutdownNow, the next submit builds a fresh executor instead of
            // being rejected.
            if (executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
            }

            ToyLog.dd(executor + " submit. task:" + task);
            return executor.submit(task);
        }
    }

    public void shutdown() {
        synchronized (lock) {
            if (executor != null) {
                ToyLog.dd(executor + " shutdown.");
                // Tasks already queued still run, but the reference is dropped, so later submits
                // go to a new executor.
                executor.shutdown();
                executor = null;
            }
        }
    }

    public List<Runnable> shutdownNow() {
        synchronized (lock) {
            if (executor == null) {
                return Collections.emptyList();
            }

            ToyLog.dd(executor + " shutdownNow.");
            // Returns tasks that never started; a running task is interrupted, which ends its
            // latch wait with an exception that its run method logs.
            List<Runnable> list = executor.shutdownNow();
            executor = null;

            return list;
        }
    }

}
