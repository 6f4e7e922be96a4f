/*
 * Runs one looper thread whose handler maps request codes to NPALogManager calls, so all manager
 * work runs one message at a time on this thread. startAndWait starts the thread and blocks until
 * run has created the handler and signalled. After that, onHandledLog and its wrappers post a
 * Message with the code in what and the request object in obj. Codes with no matching case in the
 * switch are ignored.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.callalin.npaccount.stats.analytics.log.NPAInfoUserLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.log.NPARequestLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAUserInfoRequestLog;
import kr.co.callalin.npaccount.stats.analytics.thread.NPADefaultThread;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * Nexon Analytics Looper & Handler 를 생성하고, 주요 이벤트를 처리.
 * 현 Nexon Analytics SDK 의 전체적/부분적 기능 수행 내용을 처리.
 */
public class NPAMsgHandlerThread extends NPADefaultThread {
    private NPALogManager logManager;

    //REQUEST_TYPE
    public static final int REQUEST_INITIALIZE = 0;
    public static final int REQUEST_CUSTOM_INITIALIZE = 1;
    public static final int REQUEST_START_SCHEDULER = 2;
    public static final int REQUEST_STOP_SCHEDULER = 3;
    public static final int REQUEST_SET_USER_INFO = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG = 7;
    public static final int REQUEST_INNER_LOG = 8;
    public static final int REQUEST_SYSTEM_LOG = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";

    private static NPAMsgHandlerThread instance;

    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    /**
     * A daemon thread does not keep the process alive once other threads finish.
     */
    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        logManager = NPALogManager.getInstance();
        setDaemon(true);
    }

    public static NPAMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NPAMsgHandlerThread();
        }
        return instance;
    }

    /**
     * Posts only when the state is ready or later. It returns false without posting otherwise, and
     * true even if the post itself fails.
     */
    public boolean enqueueInnerLog(NPALog innerLog) {
        NPALogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        onHandledLog(REQUEST_INNER_LOG, innerLog);
        return true;
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }
    /**
     * Requires startAndWait to have completed; before that msgHandler is null. sendMessage returns
     * false once the looper has quit.
     */
    public boolean onHandledLog(int requestType, NPALog logData) {
        Handler handler = getMsgHandler();
        Message message = handler.obtainMessage();
        message.what = requestType;
        message.obj = logData;

        boolean hasQueue = handler.sendMessage(message);

        if(!hasQueue)
            NPALogger.e("Processing looper is exited!");

        return hasQueue;
    }


    public void run() {
        Looper.prepare();

        // Each case casts obj to the type its code expects. A request posted under the wrong code
        // throws ClassCastException on this thread.
        msgHandler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {

                NPALog logData = (NPALog) msg.obj;

                switch (msg.what) {
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog) logData);
                        break;
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog) logData);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog) logData);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // Stopping ignores obj and passes STATE_STOP to the manager.
                        logManager.stopScheduler(NPAStateManager.STATE_STOP);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(logData);
                        break;
                    case REQUEST_SET_USER_INFO:
                        logManager.setUserInfo((NPAUserInfoRequestLog) logData);
                        break;
                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo((NPAUserInfoRequestLog) logData);
                        break;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog) logData);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog) logData);
                        break;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser();
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(logData);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog)logData);
                        break;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog)logData);
                        break;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog)logData);
                        break;
                    default:
                        break;
                }
            }
        };

        // Signals after msgHandler is assigned and before the looper blocks, so a waiter in
        // startAndWait wakes to a usable handler.
        signal();

        Looper.loop();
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

    /**
     * The null check and await run under the same lock that signal takes, so a signal cannot slip
     * in between them and be missed. On interrupt it logs and returns, possibly before the handler
     * exists.
     */
    public void startAndWait() {
        start();
        handlerLock.lock();
        try {
            if (msgHandler == null) {
                NPALogger.e("startAndWait(), waiting...");
                condition.await();
            }
        } catch (InterruptedException e) {
            NPALogger.e("startAndWait : " + e.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    public void startSchedulerAtPeriod(NPARequestLog requestCommand) {
        NPALogger.i("NPAMsgHandlerThread, Start Scheduler!");
        onHandledLog(REQUEST_START_SCHEDULER, requestCommand);
    }

    public void stopScheduler() {
        NPALogger.i("NxMsgHandlerThread, Stop Scheduler!");
        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }

    private Handler msgHandler;
}
