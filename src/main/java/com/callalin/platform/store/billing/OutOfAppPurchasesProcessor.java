/*
 * Holds one pending flag for purchase updates made outside the app and hands it to a single
 * registered callback when the app can take it. onUpdated marks an update as pending and delivers
 * it at once only if the process is resumed and a callback is set; otherwise the flag waits. A
 * lifecycle observer, registered when the class is initialized, sets canReceiveEvent on resume and
 * clears it on pause. On resume it also schedules a delivery one second later. Several updates
 * before a delivery collapse into one onPurchasesUpdated call.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Message;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;

public class OutOfAppPurchasesProcessor {
    private final static int SEND_MESSAGE_DELAY_MS = 1000;
    private final static int MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1;

    /**
     * Created together with the instance, so it binds to the Looper of the thread that first calls
     * getInstance, and the delayed resume message is handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING:
                    sendEvent();
                    return true;

                default:
                    return false;
            }
        }
    });

    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;

    private boolean updateEvent;
    private boolean canReceiveEvent;

    public static OutOfAppPurchasesProcessor getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final OutOfAppPurchasesProcessor INSTANCE = new OutOfAppPurchasesProcessor();
    }

    private static NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            OutOfAppPurchasesProcessor instance = OutOfAppPurchasesProcessor.getInstance();
            instance.canReceiveEvent = true;
            // The delayed sendEvent checks only the pending flag and the callback, so it still
            // delivers if onPause runs within the 1000 ms.
            instance.handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS);
        }

        @Override
        public void onPause() {
            OutOfAppPurchasesProcessor instance = OutOfAppPurchasesProcessor.getInstance();
            instance.canReceiveEvent = false;
        }
    };

    static {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    private boolean isNotReceivable() {
        return !canReceiveEvent || outOfAppPurchasesCallback == null;
    }

    private void sendEvent() {
        if (!updateEvent)
            return;
        if (outOfAppPurchasesCallback != null) {
            outOfAppPurchasesCallback.onPurchasesUpdated();
            // The flag is cleared only after a callback has received it, so an update that arrives
            // while no callback is set waits for setCallback or the next resume.
            updateEvent = false;
        }
    }

    public void onUpdated() {
        updateEvent = true;

        if (isNotReceivable()) {
            return;
        }

        sendEvent();
    }

    public void removeCallback() {
        this.outOfAppPurchasesCallback = null;
    }

    /**
     * Unlike onUpdated, this does not check canReceiveEvent, so a pending update reaches a newly
     * set callback even while the process is paused.
     */
    public void setCallback(OutOfAppPurchasesCallback outOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback;
        sendEvent();
    }

    public interface OutOfAppPurchasesCallback {
        /**
         * 앱 밖에서 구매 정보가 갱신되었을 때 호출됩니다.
         * 대기 중인 갱신 이벤트는 앱이 onResume 되었거나 콜백이 설정될 때 전달됩니다.
         */
        void onPurchasesUpdated();
    }
}
