/*
 * Log type that is always marked as an external user log. It passes its type name to
 * NPALogInfo.checkAndSetOnlyOnceType, whose answer is the result.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;

public class NPAOnlyOnceLog extends NPALog {
    public NPAOnlyOnceLog(String logTypeName, int summaryType, Map logBody) {
        super(true, logTypeName, summaryType, logBody);
    }

    /**
     * A null type name is rejected with a warning before the shared check is reached.
     */
    public boolean checkAndSetOnlyOnceType(String logTypeName) {
        if (logTypeName == null) {
            NPALogger.w("Log Type is null");
            return false;
        }

        return NPALogInfo.checkAndSetOnlyOnceType(logTypeName);
    }
}
