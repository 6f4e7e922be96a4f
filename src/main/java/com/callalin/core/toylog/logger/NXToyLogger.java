/*
 * Is the one method every log sink implements.
 */
package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import java.util.Map;

/**
 * Receives one log entry per call from NXToyLogManager.
 */
public abstract class NXToyLogger
{
    /**
     * Arguments arrive unchecked, so each implementation handles null or empty ones itself;
     * NXToyLogcatLogger, for one, drops entries with no message.
     */
    public abstract void addLog(NXToyLogLevel level,
                                String testFuncCode,
                                String msg,
                                Map<Object, Object> logMap,
                                NXToyStackTraceInfo stackTraceInfo);
}
