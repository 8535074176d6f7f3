/*
 * Builds feedback reports. Each factory starts from a base report with a fresh random id, the
 * current activity history, report metadata from ReportUtils.getNyyData and the user log files
 * registered with CrashReport. It then appends extra attachments. One variant attaches a JPEG
 * screenshot of an activity's window, saved in the dump directory and named after the report id.
 * Another attaches caller-given paths that exist on disk.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.Log;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Inherits crashId, history, nyyData and fileList from ReportInfo, and every factory fills them
 * through generateBaseFeedbackInfo.
 */
public class FeedbackInfo extends ReportInfo {
    private static final String TAG = "FeedbackReport";

    public static FeedbackInfo generateFeedbackInfo(int reason, String desc) {
        return generateBaseFeedbackInfo(reason, desc);
    }

    public static FeedbackInfo generateFeedbackInfo(int reason, String desc, Activity activity) {
        FeedbackInfo info = generateBaseFeedbackInfo(reason, desc);

        // The screenshot file is named after crashId, so it can only be taken once the base info
        // exists. A null or empty path means no image was captured, and nothing is attached.
        String screenshotPath = getScreenshot(info.crashId, activity);
        if (screenshotPath != null && screenshotPath.length() > 0) {
            info.fileList.add(screenshotPath);
        }

        return info;
    }

    public static FeedbackInfo generateFeedbackInfo(int reason, String desc, String... files) {
        FeedbackInfo info = generateBaseFeedbackInfo(reason, desc);

        // Null entries and paths that do not exist at this moment are dropped silently, so the
        // list can end up with fewer files than were passed.
        for (String file : files) {
            if (file != null) {
                File f = new File(file);
                if (f.exists()) {
                    info.fileList.add(file);
                }
            }
        }

        return info;
    }

    private static FeedbackInfo generateBaseFeedbackInfo(int reason, String desc) {
        FeedbackInfo info = new FeedbackInfo();
        info.crashId = UUID.randomUUID().toString();

        info.history = ActivityHistory.INSTANCE.getHistory();

        // The type tag passed here marks the report as feedback, and the timestamp is taken when
        // the report is created.
        info.nyyData = ReportUtils.getNyyData(info.crashId, "FEEDBACK", System.currentTimeMillis(), desc, reason);

        String userLogFile = CrashReport.getUserLogFile();
        // An empty user log path means no main log is attached. The extra log list is then
        // appended after it as is, duplicates included.
        if (userLogFile.length() > 0) {
            info.fileList.add(userLogFile);
        }

        List<String> userFiles = CrashReport.getUserLogList();
        if (userFiles != null && !userFiles.isEmpty()) {
            info.fileList.addAll(userFiles);
        }

        return info;
    }

    private static String getScreenshot(String crashId, Activity activity) {
        View view = activity.findViewById(android.R.id.content).getRootView();
        // The previous drawing-cache flag is saved so that both exit paths can restore it and
        // leave the view as the caller had it.
        boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = view.getDrawingCache();
        // With no cached bitmap, no file is written and null tells the caller to skip the
        // attachment.
        if (bitmap == null) {
            view.setDrawingCacheEnabled(drawingCacheEnabled);
            return null;
        }

        String fileName = ReportUtils.getDumpDirectory() + File.separator + crashId + ".jpg";

        File file = new File(fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes the bitmap as a JPEG at the top quality setting of 100 into the file just
            // opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "create screenshot failed", e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        view.setDrawingCacheEnabled(drawingCacheEnabled);

        return fileName;
    }
}
