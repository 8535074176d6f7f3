package tv.athena.klog.hide.writer;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the formatted log lines to the files of the log folder, one file per day
 * ("prefix_yyyy_MM_dd.txt"); a file that reaches the size limit is continued in "..._1.txt", "..._2.txt".
 * Called on the writer thread only.
 */
class FileLog {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static File sLogDir;
    private static String sPrefix = "logs";
    private static int sLevel;
    private static long sMaxSize = 4 * 1024 * 1024;
    private static boolean sConsole;
    private static File sFile;
    private static Writer sWriter;

    private FileLog() {
    }

    static void open(String logDir, String mmapDir, String prefix, int level, int mode) {
        sLogDir = new File(logDir);
        sLogDir.mkdirs();
        sPrefix = prefix;
        sLevel = level;
    }

    static void flush(boolean sync) {
        try {
            if (sWriter != null) {
                sWriter.flush();
            }
        } catch (IOException e) {
            Log.e("FileLog", "flush", e);
        }
    }

    static void close() {
        flush(true);
        try {
            if (sWriter != null) {
                sWriter.close();
            }
        } catch (IOException e) {
            Log.e("FileLog", "close", e);
        }
        sWriter = null;
        sFile = null;
    }

    static void level(int level) {
        sLevel = level;
    }

    static void fileMaxSize(long size) {
        sMaxSize = size;
    }

    static void useConsoleLog(boolean use) {
        sConsole = use;
    }

    static void logWrite(int level, String fileName, String funcName, String tag, int line, int size,
                         long tid, int pid, String msg) {
        if (level < sLevel || sLogDir == null) {
            return;
        }
        Date now = new Date();
        String text = TIME.format(now) + " " + LEVELS[Math.max(0, Math.min(level, 4))] + "/" + tag
                + " [" + pid + ":" + tid + "] " + msg + "\n";
        if (sConsole) {
            System.out.print(text);
        }
        try {
            Writer writer = writerFor(now);
            writer.write(text);
        } catch (IOException e) {
            Log.e("FileLog", "write", e);
        }
    }

    private static Writer writerFor(Date now) throws IOException {
        String name = sPrefix + "_" + DAY.format(now);
        if (sFile == null || !sFile.getName().startsWith(name) || sFile.length() >= sMaxSize) {
            close();
            File file = new File(sLogDir, name + ".txt");
            for (int i = 1; file.length() >= sMaxSize; i++) {
                file = new File(sLogDir, name + "_" + i + ".txt");
            }
            sFile = file;
            sWriter = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        }
        return sWriter;
    }
}
