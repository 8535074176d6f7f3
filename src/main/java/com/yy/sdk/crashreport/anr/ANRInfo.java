/*
 * Assembles an ANR report record from a random id, the activity history, report metadata and a
 * list of files to upload. The files are the user logs, a dump of the main-thread stacks sampled
 * in the last 10 seconds, the error state's long message, and the newest trace file under
 * /data/anr. clearFiles later deletes what this record produced and leaves user logs and files
 * named traces.txt in place.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class ANRInfo extends ReportInfo {

    public static String ANRBlock = "ANRBlock";

    /**
     * Controls only whether the extra user log list joins the files. The single current user log
     * file is added whenever its path is non-empty.
     */
    private static boolean sUploadWithUserLogs = true;

    public static void setANRUploadWithUserLog(boolean upload) {
        sUploadWithUserLogs = upload;
    }

    /**
     * Rewrites one fixed file on each call, so a later ANR overwrites the earlier dump. The window
     * is the last 10000 ms: with now at 50000 it keeps samples strictly between 40000 and 50000,
     * written in the list's toString form. On an I/O error the path is still returned, and the
     * file may be empty or missing.
     */
    private static String generateANRFile() {
        String path = ReportUtils.getDumpDirectory() + File.separator + "crash_traces.txt";
        File f = new File(path);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream dumpFile = new FileOutputStream(f);
            long startTs = System.currentTimeMillis() - 10 * 1000;
            long endTs = System.currentTimeMillis();
            dumpFile.write(CatonChecker.getIns().getThreadStackEntries(startTs, endTs).toString().getBytes());
            dumpFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The report id in the name gives each report its own log, which holds only the error state's
     * long message.
     */
    private static String generateErrorStateLogFile(String id, ActivityManager.ProcessErrorStateInfo info) {
        String path = ReportUtils.getDumpDirectory() + File.separator + "crash_" + id + ".log";
        File f = new File(path);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream dumpFile = new FileOutputStream(f);
            dumpFile.write(info.longMsg.getBytes());
            dumpFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Picks the most recently modified non-directory file in /data/anr whose name contains
     * "trace". If none match, the default path stays. If the directory can't be listed, listFiles
     * yields null, reading its length throws, and the catch returns the same default.
     */
    private static String getLastAnrFile() {
        try {
            File f = new File("/data/anr");
            String filter = "/data/anr/traces.txt";

            File[] v = f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) return false;
                    if (!pathname.getName().contains("trace")) return false;
                    return true;
                }
            });
            long time = -1;
            for (int i = 0; i < v.length; i++) {
                if (v[i].lastModified() > time) {
                    time = v[i].lastModified();
                    filter = v[i].getAbsolutePath();
                }
            }
            return filter;
        } catch (Exception e) {
            return "/data/anr/traces.txt";
        }
    }

    public static ANRInfo generateANRInfo(ActivityManager.ProcessErrorStateInfo info) {
        ANRInfo anrInfo = new ANRInfo();

        anrInfo.crashId = UUID.randomUUID().toString();
        anrInfo.history = ActivityHistory.INSTANCE.getHistory();
        anrInfo.nyyData = ReportUtils.getNyyData(anrInfo.crashId, "ANR_CRASH", System.currentTimeMillis(), info.shortMsg, 0);

        String userlog = CrashReport.getUserLogFile();
        if (userlog.length() > 0) {
            anrInfo.fileList.add(userlog);
        }
        if (sUploadWithUserLogs && CrashReport.checkUserLogListNum()) {
            anrInfo.fileList.addAll(CrashReport.getUserLogList());
        }

        String anrFile = generateANRFile();
        anrInfo.fileList.add(anrFile);

        String errorLog =generateErrorStateLogFile(anrInfo.crashId, info);
        anrInfo.fileList.add(errorLog);

        String traceFile = getLastAnrFile();
        anrInfo.fileList.add(traceFile);

        return anrInfo;
    }

    @Override
    public void clearFiles(List<String> fileList) {
        // Null entries and the user logs are skipped, and only files that exist are deleted.
        List<String> userLogs = CrashReport.getUserLogList();
        for (String f : fileList) {
            if (f == null || f.equals(CrashReport.getUserLogFile()) || (userLogs != null && userLogs.contains(f))) continue;
            // Only the exact name traces.txt, which the default path uses, is kept.
            // crash_traces.txt from generateANRFile does not match and is deleted.
            if (new File(f).getName().equals("traces.txt")) {
                continue;
            }
            File file = new File(f);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
