/*
 * Static creators for the update tasks, each returned as a plain Runnable that does nothing until
 * executed. The query creator also writes the update type into the shared
 * config.params.forceLevel. InstallApkTask saves that value and reports reuse it, so the type
 * chosen at query time carries through the rest of the update. The flush-log task appends buffered
 * lines to a UTF-8 log file.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.yy.yyappupdate.CancelListener;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class TaskFactory {

    public static final int TYPE_QUERY = 0;
    public static final int TYPE_INSTALL = 1;
    public static final int TYPE_REPORT = 2;
    public static final int TYPE_DOWNLOAD = 3;

    public static Runnable createQueryTask(int type, ContextRequest config, Dispatcher.Poster poster,
                                           QueryCallback listener) {
        // Side effect on shared params: type 1 makes forceLevel '1', which is later saved as
        // PREF_FORCE_LEVEL and sent in reports.
        config.params.forceLevel = Integer.toString(type);
        return new QueryUpdateTask(type, config, poster, listener);
    }

    public static CancelListener createUpdater() {
        return new UpdateCanceller();
    }

    public static Runnable createInstallTask(ContextRequest config, Dispatcher.Poster poster, InstallCallback listener) {
        return new InstallApkTask(config, poster, listener);
    }

    public static Runnable createReportTask(Context context, String channelStr, String secretKey,
                                            String advertiseInfo, String forceUpdate) {
        // Arguments pass by position: channelStr, secretKey, advertiseInfo and forceUpdate become
        // ReportTask's channel, sourceVer, uniqueId and targetVer.
        return new ReportTask(context, channelStr, secretKey, advertiseInfo, forceUpdate);
    }

    public static Runnable createDownloadTask(String buildVersion, List<String> cdnList) {
        return new DownloadTask(buildVersion, cdnList);
    }

    /**
     * Appends the buffered log lines to the log file in logDir and empties the buffer.
     */
    public static Runnable createFlushLogTask(final String logDir, final List<String> logs) {
        return new Runnable() {
            @Override
            public void run() {
                List<String> lines;
                // Copies and clears the buffer under its own lock, so code that also synchronizes
                // on the list can keep appending while file I/O runs outside the lock.
                synchronized (logs) {
                    lines = new ArrayList<>(logs);
                    logs.clear();
                }
                File dir = new File(logDir);
                // If the directory can't be created, the lines already taken from the buffer are
                // dropped.
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                // Append mode keeps earlier flushes, and try-with-resources closes the writer even
                // when a write fails; lines after a failed write are lost.
                try (Writer writer = new OutputStreamWriter(
                        new FileOutputStream(new File(dir, Constants.LOG_FILE_NAME), true), "UTF-8")) {
                    for (String line : lines) {
                        writer.write(line);
                        writer.write('\n');
                    }
                } catch (IOException e) {
                    Log.e("AppUpdate", "flush log failed: " + e);
                }
            }
        };
    }
}
