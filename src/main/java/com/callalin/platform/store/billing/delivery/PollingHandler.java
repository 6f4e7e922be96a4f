/*
 * Repeats server requests on a background looper and hands each response to a ReceiverHandler. A
 * MSG_REQUEST message asks the fetcher for a request and posts it with a 30 second timeout. It
 * then sends either the result or an Error built from its error fields as MSG_RECEIVE, and reposts
 * a copy of itself after the polling interval. Polling therefore goes on until the looper quits or
 * a retry limit runs out.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;

public class PollingHandler extends Handler {
    public static final int MSG_REQUEST = 2023001;

    private PollingRequestFetcher requestFetcher;
    private ReceiverHandler receiverHandler;

    private long pollingFrequencyTimeMs;
    private int pollingRetryCount;
    private boolean isRetryTask;

    private Runnable executeWorkTask;

    public PollingHandler(Looper looper, PollingRequestFetcher fetcher, ReceiverHandler receiverHandler) {
        this(looper, fetcher, receiverHandler, 3000, 0);
    }

    /**
     * The interval is given in seconds and stored in milliseconds, e.g. 2 becomes 2000. A retry
     * count of zero or less means polling is not limited.
     */
    public PollingHandler(Looper looper, PollingRequestFetcher fetcher, ReceiverHandler receiverHandler, long pollingFrequencySec, int pollingRetryCount) {
        super(looper);
        this.requestFetcher = fetcher;
        this.receiverHandler = receiverHandler;
        this.pollingFrequencyTimeMs = pollingFrequencySec * 1000;
        this.pollingRetryCount = pollingRetryCount;
        this.isRetryTask = pollingRetryCount > 0;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST: {
                if (isRetryTask) {
                    // With a count of 5, the ticks that find 5 down to 1 each decrement the count
                    // and poll. The sixth tick finds 0, reports ExceedRetry and returns without
                    // reposting, which ends polling.
                    if (pollingRetryCount == 0) {
                        Message msgReceiving = Message.obtain();
                        msgReceiving.what = ReceiverHandler.MSG_RECEIVE;
                        msgReceiving.obj = Error.createError(Constants.ErrorCode.ExceedRetry);
                        receiverHandler.sendMessage(msgReceiving);
                        return;

                    } else {
                        pollingRetryCount--;
                    }
                }

                NXToyRequest request = requestFetcher.fetch();

                // The Looper recycles msg once handleMessage returns, so a copy is kept for
                // reposting.
                Message fixedMsg = Message.obtain();
                fixedMsg.copyFrom(msg);

                executeWorkTask = createPollingTask(request, fixedMsg);
                executeWorkTask.run();
            }
        }
    }

    private Runnable createPollingTask(NXToyRequest request, Message fixedMessage) {
        return () -> {
            final int WAIT_TIMEOUT_30S = 30 * 1000;

            NXToyRequestPostman.getInstance().postRequest(request, WAIT_TIMEOUT_30S, 0, (result) -> {
                // After stop() the receiver is null and the response is dropped, though the next
                // poll is still posted.
                if (receiverHandler != null) {
                    Message msgReceiving = Message.obtain();
                    msgReceiving.what = ReceiverHandler.MSG_RECEIVE;
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        msgReceiving.obj = Error.createError(result.errorCode, result.errorText, result.errorDetail);
                    } else {
                        msgReceiving.obj = result;
                    }
                    receiverHandler.sendMessage(msgReceiving);
                }

                sendMessageDelayed(fixedMessage, pollingFrequencyTimeMs);
            });
        };
    }

    /**
     * Only detaches the receiver and the task; the repeating messages end when the looper quits,
     * as the tracker arranges.
     */
    public void stop() {
        receiverHandler = null;
        executeWorkTask = null;
    }
}
