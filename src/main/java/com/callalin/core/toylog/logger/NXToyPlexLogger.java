/*
 * Adapts Java log entries to the Kotlin Plex logger: each call converts the level by name and
 * copies the stack trace into its Kotlin form before passing the entry on.
 */
package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core_ktx.core.log.constant.NXPLogLevel;
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger;
import com.callalin.core_ktx.core.log.model.DefaultCategory;
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo;

import java.util.Map;

/**
 * The Java log manager's server logger: entries go to a Plex logger of their own, which sends INFO
 * and ERROR entries only while the server configuration allows it (setSendToServer).
 */
public class NXToyPlexLogger extends NXToyLogger
{
    /**
     * Each instance owns its own Plex logger, so setSendToServer affects only this one.
     */
    private final NXPPlexLogger plexLogger = new NXPPlexLogger();

    public void setSendToServer(boolean isSend)
    {
        plexLogger.setSendToServer(isSend);
    }

    @Override
    public void addLog(NXToyLogLevel level,
                       String testFuncCode,
                       String msg,
                       Map<Object, Object> logMap,
                       NXToyStackTraceInfo stackTraceInfo)
    {
        // valueOf by name throws IllegalArgumentException if NXPLogLevel has no constant of the
        // same name.
        plexLogger.addLog(NXPLogLevel.valueOf(level.name()),
                          DefaultCategory.NONE,
                          testFuncCode,
                          msg,
                          logMap,
                          new NXPStackTraceInfo(stackTraceInfo.getClassName(),
                                                stackTraceInfo.getMethodName(),
                                                stackTraceInfo.getLineNumber()));
    }
}
