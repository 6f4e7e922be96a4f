/*
 * Reads, writes, copies and deletes files under the app's internal files directory. Most methods
 * append the path argument directly to getFilesDir's absolute path, so callers must supply the
 * leading separator. writeAppendableFile and readFileBySplitting work as a pair: entries are
 * appended one per line, each after the first with a leading comma, and the reader groups those
 * lines into bracketed JSON array strings within a size budget. getInstance lazily creates one
 * shared instance, which has no state of its own. Errors are logged through NPALogger and reported
 * as false or null, or only logged.
 */
package kr.co.callalin.npaccount.stats.analytics.util;

import android.content.Context;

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
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NPAFileManager {
    public static final int LIMIT_FILE_READ_SIZE = 524288;
    /**
     * 819200 is 800 × 1024. Both writers use this limit: the overwrite path rejects content above
     * it, and the append path discards a file that is already above it.
     */
    public static final int LIMIT_FILE_WRITE_SIZE = 819200;
    private static NPAFileManager INSTANCE = null;

    /**
     * Ignores null, and logs an IOException instead of throwing it, so it can be called from
     * finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                NPALogger.e("close : " + e.getMessage());
            }
        }
    }

    public static NPAFileManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAFileManager();
        }
        return INSTANCE;
    }

    private NPAFileManager() {
    }

    /**
     * Returns false for a null context or null or empty content. If the content is too large, or
     * the write throws, the target file is deleted, so no earlier or partial content is left
     * there. getBytes and FileWriter both use the platform default charset, so the size check
     * measures the bytes that would be written.
     */
    public boolean writeFileByOverwrite(Context context, String contentsStr, String dirPath, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return false;
        } else if (contentsStr == null || contentsStr.isEmpty()) {
            return false;
        } else {
            // dirPath is joined with no separator, so it must begin with one, for example "/logs".
            File f = new File(context.getFilesDir().getAbsolutePath() + dirPath);
            if (!f.exists()) {
                NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
                f.mkdirs();
            }
            String savePath = f + "/" + fileName;
            f = new File(savePath);
            if (contentsStr.getBytes().length > LIMIT_FILE_WRITE_SIZE) {
                NPALogger.e("message size(" + contentsStr.getBytes().length + ") more than limit byte size(" + LIMIT_FILE_WRITE_SIZE + ")");
                f.delete();
                return false;
            }
            try {
                try (Writer writer = new FileWriter(f)) {
                    writer.write(contentsStr);
                }
                return true;
            } catch (Exception e) {
                NPALogger.e("Write File error, " + e);
                f.delete();
                return false;
            }
        }
    }

    /**
     * Returns nothing; a null context or a failed write is only logged.
     */
    public void writeAppendableFile(Context context, String contents, String dirPath, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return;
        }
        File f = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        if (!f.exists()) {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            f.mkdirs();
        }
        boolean isComma = false;
        String savePath = f + "/" + fileName;
        f = new File(savePath);
        // An oversized file is discarded; otherwise entries are comma-separated.
        if (f.exists() && f.length() > 0) {
            // The file is deleted, so the next entry starts a fresh file without a leading comma.
            if (f.length() > LIMIT_FILE_WRITE_SIZE) {
                f.delete();
                f = new File(savePath);
            } else {
                isComma = true;
            }
        }
        BufferedWriter writer = null;
        try {
            // Opens in append mode, and every entry ends with newLine. Writing A and then B gives
            // "A\n,B\n", so each entry is one line as long as its contents contain no line break,
            // which readFileBySplitting depends on.
            writer = new BufferedWriter(new FileWriter(f, true));
            if (isComma) {
                writer.append(",");
            }
            writer.append(contents);
            writer.newLine();
        } catch (Exception e) {
            NPALogger.e("Write File, " + e.toString());
        } finally {
            close(writer);
        }
    }

    /**
     * Here dirPath names a file, not a directory. The buffer is sized from the file length and
     * decoded with the default charset. Returns null for a null context, a missing file or a read
     * error.
     */
    public String readFileByEntire(Context context, String dirPath) {
        String strBuf = null;
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return strBuf;
        }
        File f = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        if (f.exists()) {
            byte[] readBuffer = new byte[((int) f.length())];
            try (BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f))) {
                fileInputStream.read(readBuffer, 0, readBuffer.length);
                strBuf = new String(readBuffer);
            } catch (Exception e) {
                NPALogger.e("Read File, " + e.toString());
            }
            return strBuf;
        }
        NPALogger.d("readFile, file not exists!");
        return strBuf;
    }

    public File getFile(Context context, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }
        File f = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        if (!f.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }
        return f;
    }

    // Reads the file line by line and groups the lines into JSON array strings below maxSize each.
    public List<String> readFileBySplitting(Context context, long maxSize, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }
        File f = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        if (!f.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }
        List<String> fileList = new ArrayList();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(f));
            int fileSize = 0;
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            while (true) {
                String readStr = reader.readLine();
                if (readStr == null) {
                    break;
                } else if (((long) readStr.getBytes(StandardCharsets.UTF_8).length) + fileSize < maxSize) {
                    builder.append(readStr);
                    fileSize = builder.length();
                } else {
                    fileSize = 0;
                    // A length above 1 means the chunk holds more than its "[". This way a first
                    // line that alone exceeds the budget does not emit an empty "[]". Such a line
                    // still becomes a chunk of its own.
                    if (builder.length() > 1) {
                        builder.append("]");
                        fileList.add(builder.toString());
                    }
                    builder.setLength(0);
                    // The leading comma of the next entry becomes the opening bracket of the new chunk.
                    if (readStr.charAt(0) == ',') {
                        builder.append(readStr);
                        builder.replace(0, 1, "[");
                    } else {
                        builder.append("[").append(readStr);
                    }
                    fileSize = builder.length();
                }
            }
            // The last chunk is always added, so an empty file gives one "[]". If reading throws,
            // the chunks collected so far are returned without a final one.
            fileList.add(builder.append("]").toString());
        } catch (Exception e) {
            NPALogger.e("Read File, " + e.toString());
        } finally {
            close(reader);
        }
        return fileList;
    }

    /**
     * Copies from the fixed nxlog subdirectory into tempPath, which is used as given, not under
     * the files directory. Returns null if the source is missing, the destination already exists
     * or the copy throws; otherwise returns the new file.
     */
    public File copyFile(Context context, String fileName, String tempPath) {
        String sourceDir = context.getFilesDir().getAbsolutePath() + "//analytics_subdata/nxlog";
        File destDir = new File(tempPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File sourceFile = new File(sourceDir + "/" + fileName);
        if (!sourceFile.exists()) {
            return null;
        }
        File destFile = new File(tempPath + "/" + fileName);
        if (destFile.exists()) {
            NPALogger.e("exist copy file. filepath:" + destFile.getAbsolutePath());
            return null;
        }
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (length <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            return destFile;
        } catch (IOException e) {
            NPALogger.e("IOException Copy File : " + e.toString());
        } catch (Exception e) {
            NPALogger.e("Copy File : " + e.toString());
        } finally {
            // The output is closed first so that its buffered bytes are flushed. This finally
            // block runs before the return above hands back the file.
            close(outputStream);
            close(inputStream);
        }
        return null;
    }

    /**
     * Fills the pattern with the UTC day string from convertToSimpleDateString, the session name
     * and the sequence.
     */
    public String createNxLogFileName(long sequence, String sessionName, long currentDate) {
        return NPAStringUtil.formatWithUSLocale("%s_%s_%d_nxlog", NPAConvertUtil.convertToSimpleDateString(currentDate), sessionName, Long.valueOf(sequence));
    }

    /**
     * Deletes depth first: nested directories are emptied before their own delete call. Returns
     * false if the directory does not exist; otherwise returns only the result of deleting dirFile
     * itself, which fails if any child could not be removed.
     */
    public boolean deleteDirectory(File dirFile) {
        if (!dirFile.exists()) {
            return false;
        }
        File[] fileList = dirFile.listFiles();
        int length = fileList.length;
        int i = 0;
        while (i < length) {
            File tempFile = fileList[i];
            if (tempFile.isDirectory()) {
                deleteDirectory(tempFile);
            }
            tempFile.delete();
            i++;
        }
        return dirFile.delete();
    }

    /**
     * fileName is joined to the files directory with no separator, so it must include the leading
     * separator and any subdirectories.
     */
    public boolean deleteFile(Context context, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFile(), context is null");
            return false;
        }
        return new File(context.getFilesDir().getAbsolutePath() + fileName).delete();
    }
}
