/*
 * Single callback for polling results, receiving the Android Message exactly as it is delivered.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Message;

/**
 * Receives, on the main thread, each polling response or error that ReceiverHandler delivers.
 */
public interface PollingReceiver {
    void onReceiveEvent(Message msg);
}
