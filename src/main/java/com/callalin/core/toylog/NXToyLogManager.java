/*
 * Fans each log call out to every registered logger, after turning alternating key/value arguments
 * into an ordered string map and finding the calling frame on the stack. One lazily created
 * instance keeps a concurrent map of loggers keyed by class, so it holds at most one logger per
 * class. The Plex logger is added at construction, and a logcat logger is added once
 * setupLogcatLogger registers it.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.logger.NXToyLogcatLogger;
import com.callalin.core.toylog.logger.NXToyLogger;
import com.callalin.core.toylog.logger.NXToyPlexLogger;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXPackageUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NXToyLogManager
{
    private final Map<Class<? extends NXToyLogger>, NXToyLogger> loggers = new ConcurrentHashMap<>();

    /**
     * The JVM builds the instance on the first getInstance call, exactly once.
     */
    private static class Singleton
    {
        private static final NXToyLogManager instance = new NXToyLogManager();
    }

    private NXToyLogManager()
    {
        loggers.put(NXToyPlexLogger.class, new NXToyPlexLogger());
    }

    public void log(NXToyLogLevel level,
                    NXToyIntegrationTestCode testCode,
                    String msg,
                    Object... varargs)
    {
        if (loggers.size() == 0)
            return;

        String testFuncCode = testCode.getName();
        Map<Object, Object> logMap = parseVarargs(varargs);
        NXToyStackTraceInfo stackTraceInfo = extractStackTrace();

        // All loggers receive the same map and stack info objects.
        for (Class<? extends NXToyLogger> key : loggers.keySet())
        {
            NXToyLogger logger = loggers.get(key);

            if (logger == null)
                continue;

            logger.addLog(level, testFuncCode, msg, logMap, stackTraceInfo);
        }
    }

    public static NXToyLogManager getInstance()
    {
        return Singleton.instance;
    }

    public void setSendToServer(boolean isSend)
    {
        NXToyPlexLogger logger = (NXToyPlexLogger) loggers.get(NXToyPlexLogger.class);
        if (logger == null)
            return;

        logger.setSendToServer(isSend);
    }

    public void setupLogcatLogger(PackageManager pm)
    {
        // Registers at most once, and only when NXPackageUtil.isToyControllerAppInstalled returns
        // true for this PackageManager.
        if (loggers.get(NXToyLogcatLogger.class) != null)
            return;

        if (!NXPackageUtil.isToyControllerAppInstalled(pm))
            return;

        loggers.put(NXToyLogcatLogger.class, new NXToyLogcatLogger());
    }

    /**
     * A null array or a null first element returns an empty map and drops any later pairs. The
     * one-argument ToyLog methods rely on this by passing a single null.
     */
    private Map<Object, Object> parseVarargs(Object... varargs)
    {
        // 키/값 쌍으로 받은 인자를 모두 String으로 변환해서 맵에 담음
        if (varargs == null || varargs.length > 0 && varargs[0] == null)
            return new LinkedHashMap<>();

        Map<Object, Object> logMap = new LinkedHashMap<>();
        // An odd count is padded with a trailing null so the last key still gets a value: ("a", 1,
        // "b") becomes {a="1", b="null value"}.
        if (varargs.length % 2 != 0)
        {
            Object[] temp = new Object[varargs.length + 1];
            System.arraycopy(varargs, 0, temp, 0, varargs.length);
            temp[varargs.length] = null;
            varargs = temp;
        }

        for (int i = 0; i < varargs.length; i += 2)
        {
            Object objKey = varargs[i];
            // A null key is skipped along with its value. A repeated key overwrites the earlier
            // value but keeps its first position.
            if (objKey == null)
                continue;

            String itemKey;
            if (objKey instanceof String)
                itemKey = (String) objKey;
            else
                itemKey = objKey.toString();

            Object objValue = varargs[i + 1];
            Object itemValue = (objValue == null) ? "null value" : objValue.toString();
            logMap.put(itemKey, itemValue);
        }
        return logMap;
    }

    private NXToyStackTraceInfo extractStackTrace()
    {
        // Index 5 assumes a fixed number of frames between the public entry point and here, so
        // adding a wrapper call shifts which frame is reported.
        int deepLevel = 5;

        StackTraceElement excuteTrace = Thread.currentThread().getStackTrace()[deepLevel];
        // ToyLog 내부 프레임이면 한 단계 위의 호출자를 사용
        if (excuteTrace.getClassName().equals(ToyLog.class.getName()))
            excuteTrace = Thread.currentThread().getStackTrace()[deepLevel + 1];

        int fileLine = excuteTrace.getLineNumber();
        String fileClazz = excuteTrace.getClassName();
        String fileMethod = excuteTrace.getMethodName();
        // Keeps only the simple name: "com.a.Foo" gives "Foo", and a name without a dot stays
        // whole.
        fileClazz = fileClazz.substring(fileClazz.lastIndexOf(".") + 1);

        return new NXToyStackTraceInfo(fileClazz, fileMethod, fileLine + "");
    }
}
