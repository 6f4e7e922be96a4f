/*
 * Tracks delivery of one stamp by polling its status until it reaches a final state, then reports
 * that state once through Callback. start() registers for process lifecycle events and spins up a
 * background HandlerThread whose PollingHandler sends a status request built by fetch(). Each
 * response, or an Error, is posted to a ReceiverHandler on the main thread, which calls
 * onReceiveEvent. A Finished status, an unexpected status, any Error, or the app moving to the
 * background all go through dispatchResult. dispatchResult stops polling, unregisters the observer
 * and hands the outcome to the callback.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.HandlerThread;
import android.os.Message;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.request.NXPToyStampStatusRequest;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

public class BillingDeliveryTracker implements PollingReceiver, PollingRequestFetcher, NXPProcessLifecycleObserver {
    /**
     * Receives the outcome at most once per tracking run; error is null only when the status is
     * Finished.
     */
    public interface Callback {
        void onResult(StampStatus stampStatus, Error error);
    }

    private PollingHandler pollingHandler;
    private final ReceiverHandler receiverHandler;
    private HandlerThread pollingThread;
    private final String stampId;
    private Callback resultCallback;

    public BillingDeliveryTracker(String stampId, Callback callback) {
        this.stampId = stampId;
        this.resultCallback = callback;
        receiverHandler = new ReceiverHandler(this);
    }

    @Override
    public NXToyRequest fetch() {
        return new NXPToyStampStatusRequest(stampId);
    }

    @Override
    public void onReceiveEvent(Message msg) {
        if (msg.obj instanceof Error) {
            dispatchResult(StampStatus.Unknown, (Error)msg.obj);
        } else if (msg.obj instanceof NXPToyStampStatusResult) {
            int txStatus = ((NXPToyStampStatusResult)msg.obj).tx_status;
            StampStatus stampStatus = StampStatus.convertIntToStatus(txStatus);

            // Verified and DeliveryFailed keep tracking alive, and the poller schedules its next
            // request on its own. Any other status ends tracking with an InvalidDeliveryStatus
            // error whose reason is formatted with the raw tx_status. That includes Unknown, which
            // is returned for a code the enum lacks.
            switch (stampStatus) {
                case Finished:
                    ToyLog.dd("[stamp delivery] finished...");
                    dispatchResult(stampStatus, null);
                    break;

                case Verified:
                case DeliveryFailed:
                    ToyLog.dd("[stamp delivery] continue...");
                    break;

                default:
                    Constants.InternalErrorCode code = Constants.InternalErrorCode.InvalidDeliveryStatus;
                    Error error = Error.createError(code.getCode(), code.getErrorDescription(), String.format(code.getFailureReason(), txStatus));
                    dispatchResult(stampStatus, error);
                    break;
            }
        } else {
            ToyLog.e("msg.obj is not instanceof NXPToyStampStatusResult");
        }
    }

    public void start() {
        ToyLog.dd("[stamp delivery] start tracking...");
        // Registering here is what lets a move to the background abort tracking through onPause;
        // stop() unregisters.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this);

        pollingThread = new HandlerThread("Delivery Polling Thread", HandlerThread.MAX_PRIORITY);
        pollingThread.start();

        // Polls every 2 seconds and makes at most 5 requests; the next request tick reports
        // ExceedRetry instead. Each 2 second gap is counted from a response, not from the previous
        // send.
        pollingHandler = new PollingHandler(pollingThread.getLooper(), this, receiverHandler, 2, 5);

        Message msg = Message.obtain();
        msg.what = PollingHandler.MSG_REQUEST;
        // Only the first poll is posted from here, after 2000 ms; the handler reposts every later
        // one itself.
        pollingHandler.sendMessageDelayed(msg, 2000);
    }

    private void stop() {
        ToyLog.dd("[stamp delivery] stop tracking...");
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this);

        // Each reference is cleared before being stopped, so a repeated stop() finds null and
        // skips it. Quitting the thread also discards any poll message still waiting in its queue.
        HandlerThread strongPollingThread = pollingThread;
        pollingThread = null;
        if (strongPollingThread != null) {
            strongPollingThread.quit();
        }

        PollingHandler strongPollingHandler = pollingHandler;
        pollingHandler = null;
        if (strongPollingHandler != null) {
            strongPollingHandler.stop();
        }
    }

    private void dispatchResult(StampStatus stampStatus, Error error) {
        // Stopping first keeps further poll results from arriving once the outcome is known. The
        // callback is cleared before it is invoked, so a later dispatch delivers nothing, for
        // example onPause after a Finished result.
        stop();
        ToyLog.dd("[stamp delivery] dispatch result...");

        Callback strongCallback = resultCallback;
        resultCallback = null;

        if (strongCallback != null) {
            strongCallback.onResult(stampStatus, error);
        }
    }

    @Override
    public void onPause() {
        ToyLog.dd("[stamp delivery] onPause...");

        // Leaving the foreground ends tracking with CheckDeliveryForceStop and status Unknown.
        // Nothing restarts it, which is why onResume only logs.
        Constants.InternalErrorCode code = Constants.InternalErrorCode.CheckDeliveryForceStop;
        Error error = Error.createError(code.getCode(), code.getErrorDescription(), "Did enter background.");
        dispatchResult(StampStatus.Unknown, error);
    }

    @Override
    public void onResume() {
        ToyLog.dd("[stamp delivery] onResume...");
    }
}
