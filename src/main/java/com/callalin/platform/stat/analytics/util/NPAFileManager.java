/*
 * Stores analytics log data as files under the app's private files directory and keeps a running
 * size total for offline mode. Log entries are appended one per line, and every line after the
 * first starts with a comma. That lets readFileBySplitting wrap groups of lines in brackets to
 * form JSON arrays below a byte budget, and lets deleteFileContent drop lines from the front. Path
 * arguments are joined to the files directory by plain concatenation, so they must start with a
 * slash. The size total is computed once by readFileSize and then adjusted by writeFileByOverwrite
 * and deleteFile only while offline mode is on.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;

import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NPAFileManager {
    private static NPAFileManager INSTANCE = null;
    public static final int BLOCK_SIZE = 4096; // 4KB
    /**
     * 819,200 bytes; the write methods accept or keep content up to this size and treat anything
     * larger as over the limit.
     */
    public static final int LIMIT_FILE_WRITE_SIZE = 4096 * 200;
    public static final int LIMIT_FILE_READ_SIZE = 1024 * 512;
    /**
     * Cached block-rounded byte total of the nxlog directory; it is only meaningful after
     * readFileSize has run once and set firstLoadTotalLogFile.
     */
    private long totalLogFileSize = 0;
    private boolean firstLoadTotalLogFile = false;

    private NPAFileManager() {
    }

    public static NPAFileManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAFileManager();
        }
        return INSTANCE;
    }

    /**
     * Builds "<date>_<cuid>_<seq>_nxlog" with the US locale so the sequence number is written in
     * ASCII digits; for seq 7 and cuid "u1" the name ends in "_u1_7_nxlog".
     */
    public String createNxLogFileName(long seq, String cuid, long millis) {
        return NPAStringUtil.formatWithUSLocale("%s_%s_%d_nxlog", NPAConvertUtil.convertToSimpleDateString(millis), cuid, seq);
    }

    /**
     * Returns the file under the files directory, or null when the context is null or the file
     * does not exist, so callers must null-check.
     */
    public File getFile(Context context, String filePath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }

        return file;
    }

    /**
     * Appends msg as one line to fileName in the given subdirectory, creating directories as
     * needed. If the file already has content, the line is prefixed with a comma to continue a
     * comma-separated list. If the file is over LIMIT_FILE_WRITE_SIZE, it is deleted and the line
     * starts a fresh list without a comma. Failures are only logged.
     */
    public void writeAppendableFile(Context context, String msg, String appendedPath, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return;
        }

        File dir = new File(context.getFilesDir().getAbsolutePath() + appendedPath);
        if (!dir.exists()) {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            dir.mkdirs();
        }

        String filePath = dir + "/" + fileName;
        File file = new File(filePath);
        boolean append = false;

        if (file.exists() && file.length() > 0) {
            if (file.length() > LIMIT_FILE_WRITE_SIZE) {
                file.delete();
                file = new File(filePath);
            } else {
                append = true;
            }
        }

        BufferedWriter writer = null;
        try {
            // Opened in append mode in every case; after the delete above the file is new, so
            // appending writes from the start.
            writer = new BufferedWriter(new FileWriter(file, true));
            if (append) {
                writer.append(",");
            }
            writer.append(msg);
            writer.newLine();
        } catch (Exception e) {
            NPALogger.e("Write File, " + e.toString());
        } finally {
            if (writer != null) {
                close(writer);
            }
        }
    }

    /**
     * Replaces the whole file with msg and returns true on success. A null context, a null or
     * empty msg, an oversized msg and write errors all return false. The last two also delete any
     * existing file, so no stale or partial content stays.
     */
    public boolean writeFileByOverwrite(Context context, String msg, String appendedPath, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return false;
        }

        if (msg == null || msg.isEmpty()) {
            return false;
        }

        File dir = new File(context.getFilesDir().getAbsolutePath() + appendedPath);
        if (!dir.exists()) {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            dir.mkdirs();
        }

        String filePath = dir + "/" + fileName;
        File file = new File(filePath);

        // Size is measured in bytes of the platform default charset, the same charset FileWriter
        // uses for the write below.
        if (msg.getBytes().length > LIMIT_FILE_WRITE_SIZE) {
            NPALogger.e("message size(" + msg.getBytes().length + ") more than limit byte size(" + LIMIT_FILE_WRITE_SIZE + ")");
            file.delete();
            return false;
        }

        try (Writer fileWriter = new FileWriter(file)) {
            fileWriter.write(msg);
        } catch (Exception e) {
            NPALogger.e("Write File error, " + e);
            file.delete();
            return false;
        }

        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            // Rounds by blocks as (length + 4097) / 4096 * 4096, so 0 or 100 bytes count as 4096
            // and 4095 bytes as 8192. deleteFile and getDiskSize use the same formula, so
            // additions and removals match.
            long size = (file.length() + BLOCK_SIZE + 1) / BLOCK_SIZE * BLOCK_SIZE;
            addTotalLogFileSize(size);
        }

        return true;
    }

    /**
     * Reads the whole file into one String with the default charset, returning null if the context
     * is null, the file is missing or the read throws.
     */
    public String readFileByEntire(Context context, String filePath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if (!file.exists()) {
            NPALogger.d("readFile, file not exists!");
            return null;
        }

        int size = (int) file.length();
        byte[] bytes = new byte[size];
        String msg = null;

        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            inputStream.read(bytes, 0, bytes.length);
            msg = new String(bytes);
        } catch (Exception e) {
            NPALogger.e("Read File, " + e.toString());
        }

        return msg;
    }

    /**
     * Splits the comma-prefixed lines into JSON array strings kept under splitSizescope. For
     * example, take budget 12 and the lines {"a":1} (7 bytes) and ,{"b":2} (8 bytes). The first
     * fits (0 + 7 < 12), leaving "[{"a":1}" with index 8. The second does not fit (8 + 8 >= 12),
     * so "[{"a":1}]" is emitted and the next chunk becomes "[{"b":2}", which is closed at end of
     * file. An empty file yields one element, "[]". Null is returned for a null context or a
     * missing file, and a read error returns the chunks gathered so far.
     */
    public List<String> readFileBySplitting(Context context, long splitSizescope, String filePath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }

        List<String> result = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder appendStr = new StringBuilder();
            appendStr.append("[");
            // Character length of the chunk being built, compared against the budget before each
            // line is added.
            long index = 0;
            while ((line = reader.readLine()) != null) {
                if (index + (line.getBytes(StandardCharsets.UTF_8)).length < splitSizescope) {
                    appendStr.append(line);//it contains ","
                    index = appendStr.length();
                } else {
                    // Skips emitting a chunk that holds only "[", which happens when the first
                    // line alone exceeds the budget; such a line still becomes its own chunk.
                    if (appendStr.length() > 1) {
                        appendStr.append("]");
                        result.add(appendStr.toString());
                    }
                    appendStr.setLength(0);
                    index = 0;
                    // The line that overflowed starts the next chunk, with its leading comma
                    // replaced by "[". A line without a comma is prefixed with "[", and an empty
                    // line throws here.
                    char firstCharacter = line.charAt(0);
                    if (firstCharacter == ',') {
                        appendStr.append(line);
                        appendStr.replace(0, 1, "[");
                    } else {
                        appendStr.append("[").append(line);
                    }
                    index = appendStr.length();
                }
            }
            // Closes the last chunk, which always holds at least the opening bracket.
            appendStr.append("]");
            result.add(appendStr.toString());
        } catch (Exception e) {
            NPALogger.e("Read File, " + e.toString());
        } finally {
            if (reader != null) {
                close(reader);
            }
        }

        return result;
    }


    /**
     * Copies fileName from the nxlog directory under the files directory into destPath, which is
     * used as given rather than relative to the files directory. Returns null if the source is
     * missing, if the destination already exists, or if the copy throws; otherwise returns the new
     * file.
     */
    public File copyFile(Context context, String fileName, String destPath) {
        String srcPath = context.getFilesDir().getAbsolutePath() + "//analytics_subdata/nxlog";
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File srcFile = new File(srcPath + "/" + fileName);
        if (!srcFile.exists()) {
            return null;
        }

        File destFile = new File(destPath + "/" + fileName);
        if (destFile.exists()) {
            NPALogger.e("exist copy file. filepath:" + destFile.getAbsolutePath());
            return null;
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(srcFile));
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buf = new byte[1024];
            int length;

            // Copies in 1 KB pieces until read reports end of stream.
            while ((length = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, length);
            }

        } catch (IOException e) {
            NPALogger.e("IOException Copy File : " + e.toString());
            destFile = null;
        } catch (Exception e) {
            NPALogger.e("Copy File : " + e.toString());
            destFile = null;
        } finally {
            close(outputStream);
            close(inputStream);
        }

        return destFile;
    }

    /**
     * Removes the first deleteCount lines by reading the rest into memory and rewriting the file.
     * Returns how many lines were dropped, which is fewer than deleteCount when the file is
     * shorter. A deleteCount of 0 or less keeps every line, and a read error leaves the file
     * unchanged.
     */
    public int deleteFileContent(Context context, String originFilePath, int deleteCount) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFileContent(), context is null");
            return 0;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + originFilePath);
        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return 0;
        }

        int removeCount = 0;
        FileWriter fileWriter = null;
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder processedContent = new StringBuilder();

            String line;
            boolean addFirstChar = false;

            while ((line = bufferedReader.readLine()) != null) {
                if (removeCount < deleteCount) {
                    removeCount++;
                } else {
                    // The first kept line loses its leading comma, so the file again begins a list
                    // as writeAppendableFile expects; later lines keep theirs.
                    if (!addFirstChar && line.startsWith(",")) {
                        addFirstChar = true;
                        line = line.substring(1);
                    }
                    processedContent.append(line).append("\n");
                }
            }

            // The writer is opened only after reading finishes, because FileWriter without append
            // truncates the file on open.
            fileWriter = new FileWriter(file);
            fileWriter.write(processedContent.toString());

        } catch (IOException e) {
            NPALogger.e("deleteFileContent() IOException, " + e);
        } catch (Exception e) {
            NPALogger.e("deleteFileContent() Exception, " + e);
        } finally {
            close(fileWriter);
            close(bufferedReader);
        }

        return removeCount;
    }

    /**
     * Deletes the file only if it exists and is empty, returning whether a delete took place.
     */
    public boolean deleteFileForZeroLength(Context context, String path) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFileForZeroLength(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + path);

        if (file.exists() && file.length() == 0) {
            return file.delete();
        }

        return false;
    }

    public boolean deleteFile(Context context, String filePath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFile(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
        if (!file.exists()) {
            NPALogger.d("deleteFile, file not exists!");
            return false;
        }

        // Subtracts the same block-rounded size that writeFileByOverwrite added, computed before
        // deletion while the length is still readable.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            long size = (file.length() + BLOCK_SIZE + 1) / BLOCK_SIZE * BLOCK_SIZE;
            removeTotalLogFileSize(size);
        }

        return file.delete();
    }

    /**
     * Deletes children depth first, since a directory can only be removed once it is empty; the
     * result reflects only the final delete of dir itself.
     */
    public boolean deleteDirectory(File dir) {
        if (!dir.exists()) {
            return false;
        }

        File[] tempList = dir.listFiles();
        if (tempList != null) {
            for (File c : tempList) {
                if (c.isDirectory()) {
                    deleteDirectory(c);
                }
                c.delete();
            }
        }
        return dir.delete();
    }

    /**
     * Null-tolerant close that logs and swallows IOException so cleanup in finally blocks does not
     * throw.
     */
    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            NPALogger.e("close : " + e.getMessage());
        }
    }

    /**
     * Scans the nxlog directory on the first call only; later calls return the cached total as
     * changed since then. It is synchronized with the add and remove methods so the first scan and
     * later adjustments don't interleave.
     */
    public synchronized long readFileSize(Context context) {
        if (!firstLoadTotalLogFile) {
            String logPath = context.getFilesDir().getAbsolutePath() + "//analytics_subdata/nxlog";
            File rootFile = new File(logPath);
            totalLogFileSize = getDiskSize(rootFile);
            firstLoadTotalLogFile = true;
        }

        return totalLogFileSize;
    }

    /**
     * Sums the block-rounded sizes of all files in the tree; a root that is not a directory, or
     * whose listing fails, gives 0.
     */
    private long getDiskSize(File rootDiretory) {
        long size = 0;
        if (rootDiretory.isDirectory()) {
            File[] fileList = rootDiretory.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        size += getDiskSize(file);
                    } else {
                        size += (file.length() + BLOCK_SIZE + 1) / BLOCK_SIZE * BLOCK_SIZE;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Block-rounded size of the "nxlog" database file, or 0 if it does not exist; unlike the
     * directory total, it is read fresh on each call.
     */
    public long readDBFileSize(Context context) {
        File dbFile = context.getDatabasePath("nxlog");

        if (!dbFile.exists()) {
            return 0;
        }

        return (dbFile.length() + BLOCK_SIZE + 1) / BLOCK_SIZE * BLOCK_SIZE;
    }

    /**
     * Sum of the cached log directory total and the current database file size.
     */
    public long loadTotalFileSize(Context context) {
        long fileSize = readFileSize(context);
        fileSize += readDBFileSize(context);

        return fileSize;
    }

    private synchronized void addTotalLogFileSize(long size) {
        totalLogFileSize += size;
    }

    private synchronized void removeTotalLogFileSize(long size) {
        totalLogFileSize -= size;
    }
}
