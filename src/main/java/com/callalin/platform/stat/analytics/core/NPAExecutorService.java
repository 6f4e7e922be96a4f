/*
 * Creates five executors that share one NPAThreadFactory, all built together on the first
 * getInstance call. Callers choose the executor for a kind of work through its getter. Each
 * single-thread executor runs its tasks one at a time in submission order, so work sent to the
 * same one never overlaps.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.thread.NPAThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class NPAExecutorService {
    private ScheduledExecutorService sendLogExecutorService;
    private ScheduledExecutorService additionalExecutorService;
    private ScheduledExecutorService inputDiskIoExecutorService;
    private ScheduledExecutorService outputDiskIoExecutorService;
    private ExecutorService adidExecutorService;

    private static NPAExecutorService INSTANCE;

    private NPAExecutorService() {
        NPAThreadFactory factory = new NPAThreadFactory();
        // Each single-thread executor gives its queue strict ordering, so two tasks on it never
        // run concurrently.
        sendLogExecutorService = Executors.newSingleThreadScheduledExecutor(factory);
        additionalExecutorService = Executors.newSingleThreadScheduledExecutor(factory);
        inputDiskIoExecutorService = Executors.newScheduledThreadPool(1, factory);
        // The output pool has two threads, so two output tasks may run at the same time, unlike on
        // the one-thread input pool.
        outputDiskIoExecutorService = Executors.newScheduledThreadPool(2, factory);
        // This executor is a scheduled one, but the getter exposes it only as a plain
        // ExecutorService.
        adidExecutorService = Executors.newSingleThreadScheduledExecutor(factory);
    }

    public static NPAExecutorService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAExecutorService();
        }
        return INSTANCE;
    }

    public ScheduledExecutorService getAdditionalExecutorService() {
        return additionalExecutorService;
    }

    public ExecutorService getAdidExecutorService() {
        return adidExecutorService;
    }

    public ScheduledExecutorService getInputDiskIoExecutorService() {
        return inputDiskIoExecutorService;
    }

    public ScheduledExecutorService getOutputDiskIoExecutorService() {
        return outputDiskIoExecutorService;
    }

    public ScheduledExecutorService getSendLogExecutorService() {
        return sendLogExecutorService;
    }
}
