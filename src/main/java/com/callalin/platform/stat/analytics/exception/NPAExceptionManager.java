/*
 * Records crashes and other throwables as JSON lines in an app-private file, and lets callers
 * read, trim or delete that file. writeException builds a record with createExceptionMessage
 * (time-sync flag, corrected occurrence time, SDK uptime in seconds, text and stack trace) and
 * appends it. readException, deleteExceptionMessage and writeException share one lock, so their
 * file reads and edits do not interleave. When enabled, registerUncaughtExceptionHandler wraps a
 * thread's existing handler so that a crash is flagged and written before the earlier handler
 * runs.
 */
package com.callalin.platform.stat.analytics.exception;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAExceptionManager {
    public final static String META_KEY_UNCAUGHT_EXCEPTION_ON = "com.callalin.platform.AnalyticsUncaughtExceptionOn";

    public static final String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";
    public static final String EXCEPTION_FILE_PACKAGE_NAME = "/analytics_subdata/exception";
    private static final Object LOCK = new Object();
    private static NPAExceptionManager INSTANCE;
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public static final String EXCEPTION_ARRAY_KEY = "crashdumps";
    public static final String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public static final String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public static final String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public static final String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public static final String EXCEPTION_STACKTRACE_KEY = "stacktrace";

    /**
     * Set to true by the installed handler once an uncaught throwable reaches it.
     */
    private boolean occurrenceUncaughtException = false;
    /**
     * Must be turned on before registerUncaughtExceptionHandler, or that call installs nothing.
     */
    private boolean uncaughtExceptionOn = false;


    public static NPAExceptionManager getInstance() {
        if (INSTANCE == null) INSTANCE = new NPAExceptionManager();
        return INSTANCE;
    }

    private NPAExceptionManager() {

    }

    public boolean isOccurrenceUncaughtException() {
        return occurrenceUncaughtException;
    }

    public boolean isUncaughtExceptionOn() {
        return uncaughtExceptionOn;
    }

    public void setOccurrenceUncaughtException(boolean occurrenceUncaughtException) {
        this.occurrenceUncaughtException = occurrenceUncaughtException;
    }

    public void setUncaughtExceptionOn(boolean uncaughtExceptionOn) {
        this.uncaughtExceptionOn = uncaughtExceptionOn;
    }


    public String getStackTraceMessage(Exception ex) {

        // Puts each frame's toString on its own line with a trailing newline and leaves out the
        // exception's message. An empty trace gives an empty string.
        StackTraceElement[] stackTrace = ex.getStackTrace();
        StringBuilder value = new StringBuilder();

        int stackTraceCount = stackTrace.length;

        for (int i = 0; i < stackTraceCount; i++) {
            value.append(stackTrace[i].toString() + "\n");
        }

        return value.toString();
    }


    public NPADatabaseException createNPADatabaseException(Exception ex) {
        String orgMessage = ex.getMessage();
        // Copies only the message and the frames, so the original exception is not kept as the
        // cause.
        NPADatabaseException databaseException = new NPADatabaseException(orgMessage);
        databaseException.setStackTrace(ex.getStackTrace());

        return databaseException;
    }

    public void writeException(Throwable ex) {
        NPAFileManager fileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            String exceptionMeg = createExceptionMessage(ex);

            NPALogger.d("Exception Meg : " + exceptionMeg);

            // Appends rather than overwrites, so records pile up until deleteExceptionMessage or
            // clearException removes them.
            fileManager.writeAppendableFile(NPAContextManager.getInstance().getContext(), exceptionMeg, EXCEPTION_FILE_PACKAGE_NAME, EXCEPTION_FILE_NAME);

            NPALogger.i("Writing Exception, Completed!");
        }
    }

    public List<String> readException() {
        NPAFileManager fileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            // Reads under the same lock as writing, so a read never overlaps an append.
            List<String> exceptionLog = fileManager.readFileBySplitting(
                    NPAContextManager.getInstance().getContext(),
                    524288L, EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

            // Returns null rather than an empty list when nothing was read, so callers must
            // null-check.
            if (exceptionLog == null || exceptionLog.isEmpty()) return null;
            NPALogger.d("Success Exception File Read !");
            return exceptionLog;
        }
    }


    public String createExceptionMessage(Throwable ex) {
        Map<String, Serializable> value = new HashMap<>();
        value.put(EXCEPTION_TIMESYNC_KEY, NPALogInfo.getInstance().isTimeSync());
        value.put(EXCEPTION_OCCURREDTIME_KEY, NPAConvertUtil.convertToTimeString(NPATimeManager.getInstance().getFixedCurrentTime()));
        value.put(EXCEPTION_MESSAGE_KEY, ex.toString());
        // Time since the time manager was first loaded, in seconds as a double; for example, 12345
        // ms becomes 12.345.
        value.put(EXCEPTION_SDKPLAYTIME_KEY, ((double) (NPATimeManager.getInstance().getCurrentUpTimestamp()) / 1000));
        value.put(EXCEPTION_STACKTRACE_KEY, Log.getStackTraceString(ex));


        // Gson turns the map into one JSON object, and because it is a HashMap the key order is
        // not fixed.
        String exceptionMeg = new Gson().toJson(value);

        return exceptionMeg;
    }


    public int deleteExceptionMessage(int deleteCount) {
        NPAFileManager fileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            int curDeleteCount = fileManager.deleteFileContent(NPAContextManager.getInstance().getContext(), EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME, deleteCount);
            NPALogger.d("File Content Delete Count : " + curDeleteCount);
            // Removes the file if trimming left it empty, so no empty file is left behind.
            fileManager.deleteFileForZeroLength(NPAContextManager.getInstance().getContext(), EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);
            return curDeleteCount;
        }
    }

    public boolean clearException() {
        synchronized (NPAExceptionManager.class) {
            boolean deleteSuccess = NPAFileManager.getInstance().deleteFile(NPAContextManager.getInstance().getContext(), NPAExceptionManager.EXCEPTION_FILE_PACKAGE_NAME + "/" + NPAExceptionManager.EXCEPTION_FILE_NAME);
            NPALogger.d("File Delete Success : " + deleteSuccess);
            return deleteSuccess;
        }
    }

    public void registerUncaughtExceptionHandler(Thread thread) {
        if (NPAExceptionManager.getInstance().isUncaughtExceptionOn() == false) {
            NPALogger.i("Uncaught Exception Log is OFF, in registerUncaughtExceptionHandler");
            return;
        }

        // Captures the handler present at registration, so the wrapper can pass the crash on after
        // recording it.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = thread.getUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler nexonAnalyticsExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                // Records the crash on the failing thread first, then forwards it so the earlier
                // handler still runs.
                NPAExceptionManager.getInstance().setOccurrenceUncaughtException(true);
                NPAExceptionManager.getInstance().writeException(e);
                defaultUncaughtExceptionHandler.uncaughtException(thread, e);
            }
        };

        NPALogger.i("set register Uncaught Exception Handler, thread name: " + thread.getName());
        thread.setUncaughtExceptionHandler(nexonAnalyticsExceptionHandler);
    }

}
