/*
 * Keeps one process-wide application Context for the log file tasks, through a lazily loaded
 * holder-class singleton.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

public class NPAContextManager {
    private Context mContext;

    private static class Singleton {
        private static final NPAContextManager INSTANCE = new NPAContextManager();
    }

    public static NPAContextManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the given one. The argument must be non-null.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
