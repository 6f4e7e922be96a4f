/*
 * Thread factory for the analytics executor; the counter is atomic, so concurrent newThread calls
 * never share a number.
 */
package com.callalin.platform.stat.analytics.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.callalin.npaccount.stats.analytics.thread.NPADefaultThread;

/**
 * Makes the analytics pool threads: numbered daemon NPADefaultThreads, so each has the analytics
 * uncaught exception handler and none keeps the process alive.
 */
public class NPAThreadFactory implements ThreadFactory {
    private static final String THREAD_NAME_FORMAT = "NPA Pool Thread-%d";
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbers start at 1, so the first threads are NPA Pool Thread-1, Thread-2 and so on;
        // String.format here uses the default locale.
        Thread thread = new NPADefaultThread(runnable, String.format(THREAD_NAME_FORMAT, threadNumber.getAndIncrement()));
        // Set before the thread is returned, since a thread's daemon flag cannot change once it
        // has started.
        thread.setDaemon(true);
        return thread;
    }
}
