// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// base.Logger, the SDK's log level switch.
package com.gaa.sdk.base;

public final class Logger {

    private static int logLevel = 4; // android.util.Log.INFO

    private Logger() {}

    /**
     * Unlike the SDK's logger, the level is only stored here, and nothing reads it.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
