/*
 * Ties the detector to storage and upload. Each detected ANR becomes an ANRInfo that is stored in
 * a per-app ReportDB and sent through ReportUploader. The record and its files are removed only
 * after a successful upload. start() first retries every stored record, so records whose upload
 * did not succeed get another try, and then arms the detector.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;

import com.yy.sdk.crashreport.Log;
import com.yy.sdk.crashreport.ReportDB;
import com.yy.sdk.crashreport.ReportUploader;
import com.yy.sdk.crashreport.ReportUtils;

public class ANRReport {
    private final static String TAG = "ANRReport";
    private final ReportDB<ANRInfo> mANRDB ;
    private final ANRDetector mANRDetector;
    private ANRDetector.ANRListener mANRListener;

    public ANRReport(Context context, long sampleInterval) {
        String appId = ReportUtils.getAppId();
        String anrDBName = "ANRDB_" + appId;
        mANRDB = new ReportDB<>(context, anrDBName);
        // The caller's listener, if set, is told before the report is built. It is read at
        // callback time, so setANRListener also takes effect after construction.
        mANRDetector = new ANRDetector(context, new ANRDetector.ANRListener() {
            @Override
            public void onANRDetected(ActivityManager.ProcessErrorStateInfo info) {
                if (mANRListener != null) {
                    Log.i("mANRListener", mANRListener.toString());
                    mANRListener.onANRDetected(info);

                }
                reportANR(info);
            }
        }, sampleInterval);

    }

    public void setANRListener(ANRDetector.ANRListener anrListener) {
        mANRListener = anrListener;
    }

    public void setANRUploadWithUserLog(boolean upload) {
        ANRInfo.setANRUploadWithUserLog(upload);
    }

    public void start() {

        Log.i(TAG, "upload all ANRs");
        for (final ANRInfo info : mANRDB.getAll()) {
            uploadANR(info);
        }

        mANRDetector.start();
    }

    private void uploadANR(final ANRInfo anrInfo) {
        ReportUploader.uploadANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String id, boolean success, int statusCode, String ret) {
                Log.i(TAG, String.format("upload anr[id = %s] %s [status code = %s, ret = %s]",
                        anrInfo.crashId, success ? "success" : "failed",
                        statusCode, ret));
                // Only success with status 200 or 201 discards the record. Any other outcome keeps
                // it in the database for the next start().
                if (success && (statusCode == 201 || statusCode== 200)) {
                    anrInfo.clearFiles(anrInfo.fileList);
                    mANRDB.delete(anrInfo.crashId);
                }
            }
        });
    }

    private void reportANR(ActivityManager.ProcessErrorStateInfo info) {
        final ANRInfo anrInfo = ANRInfo.generateANRInfo(info);
        // Stored before any network call, so the record outlives a failed upload or the death of
        // the process.
        mANRDB.add(anrInfo);
        ReportUploader.reportANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String id, boolean success, int statusCode, String ret) {
                Log.i(TAG, String.format("anr report[id = %s] report %s [status code = %s, ret = %s]",
                        anrInfo.crashId, success ? "success" : "failed",
                        statusCode, ret));
                // Re-arms the detector whatever the report result, so the next ANR can be caught.
                mANRDetector.start();
            }
        });
        uploadANR(anrInfo);
    }
}
