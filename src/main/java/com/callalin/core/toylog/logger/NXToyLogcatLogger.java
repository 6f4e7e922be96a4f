/*
 * Builds one line from the function code, message, map as JSON and stack trace, then cuts it into
 * chunks of up to 2048 characters and writes each at a logcat priority matching the level.
 */
package com.callalin.core.toylog.logger;

import android.util.Log;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes each entry to logcat in chunks, since logcat truncates long lines; every chunk after the
 * first starts with the continue delimiter.
 */
public class NXToyLogcatLogger extends NXToyLogger
{
    private static final int LOG_CHUNK_SIZE = 2048;
    private static final String TOY_LOG_TAG = "[ToyLog]";
    private static final String CONTINUE_DELIMITER = "!CONTINUE!";

    @Override
    public void addLog(NXToyLogLevel level,
                       String testFuncCode,
                       String msg,
                       Map<Object, Object> logMap,
                       NXToyStackTraceInfo stackTraceInfo)
    {
        // Entries without a message are dropped even if they carry a map or stack trace.
        if (msg == null || msg.isEmpty())
            return;

        StringBuilder log = new StringBuilder();
        // With no function code the line starts with a space; otherwise it starts with e.g. "<F01>
        // ".
        log.append(testFuncCode == null || testFuncCode.isEmpty() ? " " : "<" + testFuncCode + "> ");
        log.append(msg).append(' ');
        // The map is written as JSON text; an empty map adds nothing.
        if (logMap != null && !logMap.isEmpty())
            log.append(new JSONObject(logMap));
        // StringBuilder writes "null" for a null stack trace, and the object's toString otherwise.
        log.append(stackTraceInfo);

        String text = log.toString();
        // E.g. 5000 characters give chunks starting at 0, 2048 and 4096, of 2048, 2048 and 904
        // characters.
        for (int i = 0; i < text.length(); i += LOG_CHUNK_SIZE)
        {
            String chunk = text.substring(i, Math.min(i + LOG_CHUNK_SIZE, text.length()));
            // The delimiter is added after the split, so later chunks reach up to 2058 characters.
            if (i > 0)
                chunk = CONTINUE_DELIMITER + chunk;
            write(level, chunk);
        }
    }

    private void write(NXToyLogLevel level, String chunk)
    {
        switch (level)
        {
            case VERBOSE:
                Log.v(TOY_LOG_TAG, chunk);
                break;
            case INFO:
                Log.i(TOY_LOG_TAG, chunk);
                break;
            case ERROR:
                Log.e(TOY_LOG_TAG, chunk);
                break;
            case DEVELOP:
            case DEBUG:
            // DEVELOP and DEBUG both go to the debug priority, as does any level not listed.
            default:
                Log.d(TOY_LOG_TAG, chunk);
                break;
        }
    }
}
