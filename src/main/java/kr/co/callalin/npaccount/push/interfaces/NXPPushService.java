/*
 * Contract for push handling: report clicks from a bundle and receipts from a parsed message,
 * check the registration cache, and register a push token with a toy token.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Push registration and the reporting of push receive and click events.
 */
public interface NXPPushService {
    void handlePushClickEvent(Context context, Bundle bundle);

    void handlePushReceiveEvent(Context context, NXPNotificationMessage pushNotificationMessage);

    /**
     * Reports whether a registration for this push token and toy token is already cached.
     */
    boolean hasCache(Context context, String pushToken, String toyToken);

    /**
     * Only registerPush answers through NPListener; the two event handlers return nothing.
     */
    void registerPush(Context context, String pushToken, String toyToken, NPListener listener);
}
