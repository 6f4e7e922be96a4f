/*
 * Keeps only error and wtf output and sends it to Android's Log, tagged with the prefix joined to
 * the sub-tag; debug, info, verbose and warning calls do nothing.
 */
package com.navercorp.naverid.internal.log;

import android.util.Log;

class RealLogger implements ILogger {
    /**
     * Null until setPrefix is called.
     */
    private String prefix;

    @Override
    public void d(String subTag, String msg) {}

    @Override
    public void e(String subTag, String msg) {
        Log.e(prefix + subTag, msg);
    }

    @Override
    public void i(String subTag, String msg) {}

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void v(String subTag, String msg) {}

    @Override
    public void w(String subTag, String msg) {}

    @Override
    public void wtf(String subTag, String msg) {
        Log.wtf(prefix + subTag, msg);
    }
}
