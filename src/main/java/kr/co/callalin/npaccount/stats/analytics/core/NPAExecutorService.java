/*
 * Creates five executors on the first request and returns the same ones on every later call. They
 * keep sending, additional work, disk reads, disk writes and ADID lookups apart. Callers pick an
 * executor through its getter and submit their own tasks to it; this class holds no tasks itself.
 * Only the output disk pool has more than one thread.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.callalin.platform.stat.analytics.thread.NPAThreadFactory;

public class NPAExecutorService {

    // Singleton ================================================================================>
    private static NPAExecutorService INSTANCE;

    /**
     * All executors share one thread factory. Send-log, additional, input disk and ADID work
     * each run on a single thread, so tasks submitted to one of them run one at a time in order.
     */
    private NPAExecutorService() {
        NPAThreadFactory threadFactory = new NPAThreadFactory();
        sendLogExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        additionalExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // Built as a scheduled pool with one core thread rather than with
        // newSingleThreadScheduledExecutor. The result is therefore a plain
        // ScheduledThreadPoolExecutor that can be cast and resized, unlike the wrapped
        // single-thread variant.
        inputDiskIoExecutorService = Executors.newScheduledThreadPool(1, threadFactory);
        // Two core threads let output disk tasks overlap, so two writes submitted here, even to
        // the same file, are not ordered against each other.
        outputDiskIoExecutorService = Executors.newScheduledThreadPool(2, threadFactory);
        adidExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    /**
     * Builds the instance, and with it all five executors, on the first call; every later call
     * returns that same instance.
     */
    public static NPAExecutorService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAExecutorService();
        }
        return INSTANCE;
    }
    // <=========================================================================== Singleton ===|

    // Variable =================================================================================>
    private ScheduledExecutorService sendLogExecutorService;
    private ScheduledExecutorService additionalExecutorService;
    private ScheduledExecutorService inputDiskIoExecutorService;
    private ScheduledExecutorService outputDiskIoExecutorService;
    /**
     * Declared as ExecutorService although it holds a scheduled executor, so
     * getAdidExecutorService offers callers no delayed or periodic scheduling.
     */
    private ExecutorService adidExecutorService;
    // <================================================================================ Variable ===|

    // Function =================================================================================>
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
    // <============================================================================ Function ===|

}
