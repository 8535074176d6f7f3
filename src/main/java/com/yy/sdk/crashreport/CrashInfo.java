package com.yy.sdk.crashreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Report for one uncaught Java exception: user logs and a file with the thread and stack trace.
 * Only that file is the report's own; the user logs stay after the upload.
 */
public class CrashInfo extends ReportInfo {
    private static final long serialVersionUID = 1L;

    public List<String> ownFiles = new ArrayList<>();

    static CrashInfo generateCrashInfo(String crashId, Thread thread, Throwable error) {
        CrashInfo info = new CrashInfo();
        info.crashId = crashId;
        info.history = ActivityHistory.INSTANCE.getHistory();
        info.nyyData = ReportUtils.getNyyData(info.crashId, "JAVA_CRASH", System.currentTimeMillis(),
                String.valueOf(error), 0);
        String userlog = CrashReport.getUserLogFile();
        if (userlog.length() > 0) {
            info.fileList.add(userlog);
        }
        if (CrashReport.checkUserLogListNum()) {
            info.fileList.addAll(CrashReport.getUserLogList());
        }
        String path = ReportUtils.getDumpDirectory() + File.separator + "crash_" + info.crashId + ".txt";
        StringWriter stack = new StringWriter();
        PrintWriter writer = new PrintWriter(stack);
        writer.println("thread: " + thread.getName());
        error.printStackTrace(writer);
        writer.flush();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(stack.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("CrashInfo", "write " + path, e);
        }
        info.fileList.add(path);
        info.ownFiles.add(path);
        return info;
    }
}
