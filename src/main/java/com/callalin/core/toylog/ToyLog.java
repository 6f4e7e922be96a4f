/*
 * Static entry points that forward a message, a level and an integration test code to the shared
 * NXToyLogManager, plus setters that configure it. The one-argument methods pass an array holding
 * a single null, which the manager reads as no key/value pairs. The overloads taking varargs pass
 * the caller's alternating keys and values unchanged.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;

public class ToyLog
{
    /**
     * Uses the DEVELOP level, which is separate from the DEBUG level that d uses.
     */
    public static void dd(String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.DEVELOP,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            new Object[]{null});
    }

    public static void v(String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.VERBOSE,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            new Object[]{null});
    }

    public static void d(String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.DEBUG,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            new Object[]{null});
    }

    public static void i(String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.INFO,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            new Object[]{null});
    }

    public static void e(String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.ERROR,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            new Object[]{null});
    }

    /**
     * Arguments alternate key and value: i("m", "id", 7) logs {id="7"}. A call with only a message
     * resolves to i(String) instead of this overload. If the first argument is null, every pair is
     * dropped.
     */
    public static void i(String msg, Object... logMap)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.INFO,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            logMap);
    }

    /**
     * Follows the same pairing rules as the varargs i, at ERROR level.
     */
    public static void e(String msg, Object... logMap)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.ERROR,
                            NXToyIntegrationTestCode.NotDefine,
                            msg,
                            logMap);
    }

    /**
     * Logs at DEBUG with the given test code, whose name is sent as the function code; NotDefine
     * sends an empty string.
     */
    public static void it(NXToyIntegrationTestCode testCode, String msg)
    {
        NXToyLogManager.getInstance()
                       .log(NXToyLogLevel.DEBUG, testCode, msg, new Object[]{null});
    }

    public static void setSendToServer(boolean isSend)
    {
        NXToyLogManager.getInstance()
                       .setSendToServer(isSend);
    }

    /**
     * Repeated calls add no second logcat logger.
     */
    public static void setupLogcatLogger(PackageManager pm)
    {
        NXToyLogManager.getInstance()
                       .setupLogcatLogger(pm);
    }
}
