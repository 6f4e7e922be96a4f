/*
 * Forwards every log level to Android's Log at the matching priority, using the stored prefix
 * joined with the sub-tag as the tag.
 */
package com.navercorp.naverid.internal.log;

import android.util.Log;

class DebugLogger implements ILogger {
    /**
     * Stays null until setPrefix runs, so earlier tags start with the text "null" through Java
     * string concatenation.
     */
    private String prefix;

    @Override
    public void d(String subTag, String msg) {
        Log.d(prefix + subTag, msg);
    }

    @Override
    public void e(String subTag, String msg) {
        Log.e(prefix + subTag, msg);
    }

    @Override
    public void i(String subTag, String msg) {
        Log.i(prefix + subTag, msg);
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void v(String subTag, String msg) {
        Log.v(prefix + subTag, msg);
    }

    @Override
    public void w(String subTag, String msg) {
        Log.w(prefix + subTag, msg);
    }

    @Override
    public void wtf(String subTag, String msg) { Log.wtf(prefix + subTag, msg);    }
}
