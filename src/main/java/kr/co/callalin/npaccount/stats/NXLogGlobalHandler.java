/*
 * Enum singleton that starts a background thread named NXLog on the first getNxLogHandler call. It
 * caches a Handler bound to that thread's looper, so later calls reuse the same Handler.
 */
package kr.co.callalin.npaccount.stats;

import android.os.Handler;
import android.os.HandlerThread;

public enum NXLogGlobalHandler {
    INSTANCE;

    private Handler nxLogHandler;

    public Handler getNxLogHandler() {
        if (nxLogHandler == null) {
            final HandlerThread handlerThread = new HandlerThread("NXLog");
            handlerThread.start();
            nxLogHandler = new Handler(handlerThread.getLooper());
        }
        return nxLogHandler;
    }
}
