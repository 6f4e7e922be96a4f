/*
 * Delivers MSG_RECEIVE messages to a PollingReceiver on the main thread. The receiver is held
 * weakly so queued results do not keep it alive. Once it has been collected, messages are dropped,
 * and other message codes are ignored.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ReceiverHandler extends Handler {
    static final int MSG_RECEIVE = 2023100;
    private final WeakReference<PollingReceiver> weakReceiver;

    public ReceiverHandler(PollingReceiver receiver) {
        super(Looper.getMainLooper());
        weakReceiver = new WeakReference<>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECEIVE:
                PollingReceiver eventReceiver = weakReceiver.get();
                if (eventReceiver != null) {
                    eventReceiver.onReceiveEvent(msg);
                }
                break;
        }
    }
}
