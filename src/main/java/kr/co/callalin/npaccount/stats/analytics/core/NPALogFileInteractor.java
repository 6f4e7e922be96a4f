/*
 * Reads, writes and deletes single log files in the nxlog folder, running each file operation on
 * an executor the caller chooses. Reads and writes block the calling thread on the task's Future
 * and turn any failure into a null or false result. Deletion returns the Future, so the caller
 * decides whether to wait. Every task fetches the app context from NPAContextManager when it runs,
 * so setContext must have been called by then. File names are always taken relative to
 * NXLOG_FILE_PACKAGE_NAME.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPAFileManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public enum NPALogFileInteractor {
    INSTANCE;

    // Constant =================================================================================>
    public static final String NXLOG_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog";
    public static final String NXLOG_COPY_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog_copy";
    // <================================================================================ Constant ===|

    // Function =================================================================================>
    public Future deleteLogFileInAsync(ExecutorService executorService, final List<String> logFileNames) {
        // Each name is joined to the nxlog folder, so "a.json" becomes
        // "/analytics_subdata/nxlog/a.json". The files are deleted one after another in list order
        // on the executor's thread.
        return executorService.submit(new Runnable() {
            @Override
            public void run() {
                Context appContext = NPAContextManager.getInstance().getContext();
                for(String logFileName : logFileNames) {
                    String deleteFileName = NXLOG_FILE_PACKAGE_NAME + "/" + logFileName;
                    NPAFileManager.getInstance().deleteFile(appContext, deleteFileName);
                }
            }
        });
    }

    /**
     * Returns null when the executor is null, the name is null or empty, or the task fails or is
     * interrupted. Otherwise it returns the file's whole text parsed from JSON into a map.
     */
    public Map<String, Object> readLogFileInSync(ExecutorService executorService, final String logFileName) {
        if(executorService == null) {
            return null;
        }
        if(logFileName == null || logFileName.isEmpty()) {
            return null;
        }
        Map<String, Object> result = null;
        try {
            Future<Map<String, Object>> future = executorService.submit(new Callable<Map<String, Object>>() {
                @Override
                public Map<String, Object> call() {
                    Context appContext = NPAContextManager.getInstance().getContext();
                    String readLogFilePath = NXLOG_FILE_PACKAGE_NAME + "/" + logFileName;
                    String fileContents = NPAFileManager.getInstance().readFileByEntire(appContext, readLogFilePath);
                    return NPAConvertUtil.fromJson(fileContents);
                }
            });
            // Blocks until the task finishes. Calling this from a task already running on a
            // one-thread executor passed here would wait on work queued behind itself and never
            // return.
            result = future.get();
        } catch (ExecutionException e) {
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
        } catch (InterruptedException e) {
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
        }
        return result;
    }

    /**
     * Returns true only when the task reports a successful write. A null executor, a null or empty
     * name, a null log, a null serialized log, a failed task or an interruption all give false.
     */
    public boolean writeLogFileInSync(ExecutorService executorService, final String logFileName, final NPALog log) {
        if(executorService == null) {
            return false;
        }
        if(logFileName == null || logFileName.isEmpty()) {
            return false;
        }
        if(log == null) {
            return false;
        }
        boolean result = false;
        try {
            Future<Boolean> future = executorService.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Context appContext = NPAContextManager.getInstance().getContext();
                    // The log is serialized inside the task, so the text reflects the log's state
                    // when the task runs, not when this method was called.
                    String logToString = log.getLogToString();
                    if(logToString == null) {
                        return false;
                    }
                    return NPAFileManager.getInstance().writeFileByOverwrite(appContext, logToString, NXLOG_FILE_PACKAGE_NAME, logFileName);
                }
            });
            result = future.get();
        } catch (ExecutionException e) {
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
        } catch (InterruptedException e) {
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
        }
        return result;
    }
    // <============================================================================ Function ===|

}
