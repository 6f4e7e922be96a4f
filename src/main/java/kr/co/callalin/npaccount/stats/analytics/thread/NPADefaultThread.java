/*
 * Thread subclass whose constructors each register the new thread through
 * NPAExceptionManager.registerUncaughtExceptionHandler. The name-only and name-and-target
 * constructors delegate to the four-argument one with a null group and a stack size of 0, which
 * Thread treats as no requested size.
 */
package kr.co.callalin.npaccount.stats.analytics.thread;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;

public class NPADefaultThread extends Thread {
    /**
     * The no-argument form runs Thread's default constructor implicitly, then registers the
     * thread.
     */
    public NPADefaultThread() {
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }

    public NPADefaultThread(String name) {
        this(null, null, name, 0);
    }

    public NPADefaultThread(Runnable target, String name) {
        this(null, target, name, 0);
    }

    public NPADefaultThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }
}
