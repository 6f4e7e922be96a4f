/*
 * Routes static logging calls to one shared ILogger, created lazily as a RealLogger unless
 * setForceLogging picks a DebugLogger first. Exception overloads turn the exception into text
 * before delegating to the matching string overload.
 */
package com.navercorp.naverid.internal.log;

public class Logger {

    private Logger() {}
    private static ILogger instance;

    /**
     * Builds a fresh logger every time and drops any prefix already set, so call this before
     * setPrefix; for example, setPrefix followed by setForceLogging(true) leaves the new
     * DebugLogger with a null prefix.
     */
    public static void setForceLogging(boolean forceLogging) {
        instance = forceLogging ? new DebugLogger() : new RealLogger();
    }

    public static void setPrefix(String prefix) {
        getInstance().setPrefix(prefix);
    }

    public static void d(String subTag, String msg) {
        getInstance().d(subTag, msg);
    }

    public static void e(String subTag, String msg) {
        getInstance().e(subTag, msg);
    }

    private static String getExceptionMessage(Exception  e) {
        // A null exception logs the fixed text below; otherwise the exception's localized message
        // is used.
        return e == null?"Unknown Exception!":e.getLocalizedMessage();
    }

    /**
     * Synchronized so two threads reaching the null check together do not each build a RealLogger.
     */
    public static synchronized ILogger getInstance() {
        if (instance == null) {
            instance = new RealLogger();
        }
        return instance;
    }

    public static void i(String subTag, String msg) {
        getInstance().i(subTag, msg);
    }

    public static void v(String subTag, String msg) {
        getInstance().v(subTag, msg);
    }

    public static void w(String subTag, String msg) {
        getInstance().w(subTag, msg);
    }

    public static void wtf(String subTag, String msg) { getInstance().wtf(subTag, msg); }

    public static void d(String subTag, Exception e) {
        getInstance().d(subTag, getExceptionMessage(e));
    }

    public static void e(String subTag, Exception e) {
        getInstance().e(subTag, getExceptionMessage(e));
    }

    public static void i(String subTag, Exception e) {
        getInstance().i(subTag, getExceptionMessage(e));
    }

    public static void v(String subTag, Exception e) {
        getInstance().v(subTag, getExceptionMessage(e));
    }

    public static void w(String subTag, Exception e) {
        getInstance().w(subTag, getExceptionMessage(e));
    }

    public static void wtf(String subTag, Exception e) { getInstance().wtf(subTag, getExceptionMessage(e)); }
}
