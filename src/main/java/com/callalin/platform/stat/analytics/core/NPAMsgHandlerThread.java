/*
 * Runs a daemon thread with its own Android Looper and dispatches requests to NPALogManager on it.
 * Callers post a request code and log object through onHandledLog, and handleMessage casts the
 * object for that code and calls the matching manager method. Every manager call made this way
 * therefore runs in order on this one thread. startAndWait starts the thread and blocks until run
 * has created the Handler and called signal, because onHandledLog needs that handler.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import kr.co.callalin.npaccount.stats.analytics.thread.NPADefaultThread;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPAMsgHandlerThread extends NPADefaultThread {

    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";
    private static NPAMsgHandlerThread instance;

    /**
     * These become Message.what; unlisted codes fall to the empty default branch.
     */
    public static final int REQUEST_INITIALIZE = 0;
    public static final int REQUEST_CUSTOM_INITIALIZE = 1;
    public static final int REQUEST_START_SCHEDULER = 2;
    public static final int REQUEST_STOP_SCHEDULER = 3;
    public static final int REQUEST_SET_USER_INFO = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG = 7;
    public static final int REQUEST_INNER_LOG = 8;
    public static final int REQUEST_SENSOR_LOG = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    /**
     * Assigned inside run on this thread and read by posting threads.
     */
    private Handler msgHandler;
    private NPALogManager logManager;

    /**
     * Lock and condition serve only the startup handshake between startAndWait and signal.
     */
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    public static NPAMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NPAMsgHandlerThread();
        }
        return instance;
    }

    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        // As a daemon it does not keep the process's JVM alive on its own.
        this.setDaemon(true);
        logManager = NPALogManager.getInstance();
    }

    public void run() {
        // A thread needs a Looper before a Handler can be bound to it.
        Looper.prepare();
        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The cast happens before the switch; the stop request's null object casts without
                // error.
                NPALog log = (NPALog) msg.obj;
                switch (msg.what) {
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog) log);
                        break;
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog) log);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog) log);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // The stop request carries no log.
                        logManager.stopScheduler(NPAStateManager.STATE_STOP);
                        break;
                    case REQUEST_SET_USER_INFO:
                        logManager.setUserInfo((NPAUserInfoRequestLog) log);
                        break;
                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo((NPAUserInfoRequestLog) log);
                        break;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog) log);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(log);
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(log);
                        break;
                    case REQUEST_SENSOR_LOG:
                        logManager.enqueueSensorLog(log);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog) log);
                        break;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser(log);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog)log);
                        break;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog) log);
                        break;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog) log);
                        break;
                    default:
                        break;
                }
            }
        };
        // Called after msgHandler is assigned, so a waiter in startAndWait finds it set.
        signal();
        // Blocks for the life of the thread, processing posted messages one at a time.
        Looper.loop();
    }

    public boolean enqueueInnerLog(NPALog requestLog) {
        NPALogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");
        NPAStateManager stateManager = NPAStateManager.getInstance();
        // When not ready, nothing is posted and false is returned.
        if (stateManager.isReadyState() == false) {
            return false;
        }
        this.onHandledLog(REQUEST_INNER_LOG, requestLog);
        return true;
    }

    public boolean enqueueSensorLog(NPALog requestLog) {
        NPALogger.i("enqueueSensorLog() called by NexonAnalyticsSDK");
        NPAStateManager stateManager = NPAStateManager.getInstance();
        if (stateManager.isReadyState() == false) {
            return false;
        }
        this.onHandledLog(REQUEST_SENSOR_LOG, requestLog);
        return true;
    }

    public boolean onHandledLog(int requestType, NPALog log) {
        Handler handler = this.getMsgHandler();
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = requestType;
        msg.obj = log;

        // sendMessage returns false once the looper has quit.
        boolean isSuccess = handler.sendMessage(msg);
        if (!isSuccess) {
            NPALogger.e("Processing looper is exited!");
        }
        return isSuccess;
    }

    public void startAndWait() {
        this.start();
        // The null check and await happen under the lock that signal also takes, so the signal
        // cannot arrive between the check and the wait.
        handlerLock.lock();
        try {
            if (msgHandler == null) {
                NPALogger.e("startAndWait(), waiting...");
                // An interrupt ends the wait early, and msgHandler may still be null afterwards.
                condition.await();
            }
        } catch (InterruptedException exception) {
            NPALogger.e("startAndWait : " + exception.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    protected void signal() {
        handlerLock.lock();
        try {
            condition.signalAll();
            NPALogger.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    public void startSchedulerAtPeriod(NPARequestLog requestLog) {
        NPALogger.i("NPAMsgHandlerThread, Start Scheduler!");
        // Only posts the request; the scheduler starts later on the handler thread.
        onHandledLog(REQUEST_START_SCHEDULER, requestLog);
    }

    public void stopScheduler() {
        NPALogger.i("NxMsgHandlerThread, Stop Scheduler!");
        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }
}
