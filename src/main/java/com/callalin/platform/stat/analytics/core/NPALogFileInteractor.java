/*
 * Writes, reads and deletes log files under the nxlog folder by running the file work on an
 * executor the caller supplies. Write and read block the calling thread until the task ends, and
 * turn failures into false or null. Delete returns its Future without waiting. All three take
 * their Context from NPAContextManager, so setContext must have run before any of them.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public enum NPALogFileInteractor {
    /**
     * The single enum constant serves as the shared instance.
     */
    INSTANCE;

    public static final String NXLOG_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog";
    public static final String NXLOG_COPY_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog_copy";

    /**
     * Returns false when an argument is null or the name is empty, when the log renders to null,
     * or when the task throws or the wait is interrupted. Otherwise it returns the value the file
     * manager reports for the write.
     */
    public boolean writeLogFileInSync(ExecutorService executorService, final String fileName, final NPALog log) {
        boolean result = false;

        if (null != executorService &&
            null != fileName && !fileName.isEmpty() &&
            null != log) {
            try {
                result = executorService.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        Context context = NPAContextManager.getInstance().getContext();
                        String beingWrittenLog = log.getLogToString();
                        if (null == beingWrittenLog) {
                            return false;
                        } else {
                            // Writes the whole log string over any existing file of the same name
                            // in the nxlog folder.
                            return NPAFileManager.getInstance().writeFileByOverwrite(context, beingWrittenLog, NXLOG_FILE_PACKAGE_NAME, fileName);
                        }
                    }
                }).get();
            } catch (ExecutionException e) {
                NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
            } catch (InterruptedException e) {
                NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
            }
        }

        return result;
    }

    /**
     * Returns null when an argument is missing, when reading gives null, or when the task throws
     * or the wait is interrupted. Otherwise it returns the map parsed from the file's JSON.
     */
    public Map<String, Object> readLogFileInSync(ExecutorService executorService, final String fileName) {
        Map<String, Object> logContent = null;

        if (null != executorService &&
            null != fileName && !fileName.isEmpty()) {
            try {
                logContent = executorService.submit(new Callable<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call() {
                        Context context = NPAContextManager.getInstance().getContext();
                        // The path joins the folder and the name. For example, "a.log" becomes
                        // "/analytics_subdata/nxlog/a.log".
                        String logContent = NPAFileManager.getInstance().readFileByEntire(context, NXLOG_FILE_PACKAGE_NAME + "/" + fileName);
                        if (null == logContent) {
                            return null;
                        } else {
                            return NPAConvertUtil.fromJson(logContent);
                        }
                    }
                }).get();
            } catch (ExecutionException e) {
                NPALogger.e("readLogFileInSync, ExecutionException : " + e);
            } catch (InterruptedException e) {
                NPALogger.e("readLogFileInSync, InterruptedException : " + e);
            }
        }

        return logContent;
    }

    /**
     * There are no argument checks here. A null executor throws in the caller at once, while a
     * null list fails inside the task and shows only through the Future. The names are deleted in
     * list order.
     */
    public Future deleteLogFileInAsync(ExecutorService executorService, final List<String> logFileNames) {
        return executorService.submit(new Runnable() {
            @Override
            public void run() {
                Context context = NPAContextManager.getInstance().getContext();
                for (String fileName : logFileNames) {
                    NPAFileManager.getInstance().deleteFile(context, NXLOG_FILE_PACKAGE_NAME + "/" + fileName);
                }
            }
        });
    }
}
