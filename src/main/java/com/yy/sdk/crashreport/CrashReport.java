package com.yy.sdk.crashreport;

import android.content.Context;

import com.yy.sdk.crashreport.anr.ANRDetector;
import com.yy.sdk.crashreport.anr.ANRReport;
import com.yy.sdk.crashreport.anr.CatonChecker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The crash SDK's entry: init installs the uncaught-exception handler (a crash is written as a
 * report with the user logs, kept until the crash server takes it with 200/201, then handed on to
 * the handler that was there before) and sends the reports left from earlier runs;
 * startANRDetecting starts the ANR report.
 */
public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static final int MAX_USER_LOG_NUM = 10;
    /** How long a crash waits for its upload before the process is handed on. */
    private static final long CRASH_UPLOAD_WAIT_MS = 10000;

    private static volatile List<String> sUserLogList;
    private static volatile String sUserLogFile = "";
    private static final Map<String, String> sExtInfo = new LinkedHashMap<>();
    private static volatile DynamicExtInfoProvider sDynamicExtInfoProvider;
    private static volatile CrashCallback sCrashCallback;
    private static volatile long sANRCheckInterval = CatonChecker.DEFAULT_SAMPLE_INTERVAL;
    private static volatile ANRDetector.ANRListener sANRListener;
    private static volatile ANRReport sANRReport;
    private static volatile ReportDB<CrashInfo> sCrashDB;
    private static volatile Context sContext;

    private CrashReport() {
    }

    public interface DynamicExtInfoProvider {
        Map<String, String> getExtInfo();
    }

    /** Told of each crash before its report is written. */
    public interface CrashCallback {
        void crashGenerated(String crashId, Throwable error);
    }

    public static class CrashReportBuilder {
        String appId = "";
        String guid = "";
        Context context;
        String market = "";
        ILog logger;

        public CrashReportBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public CrashReportBuilder setGUid(String guid) {
            this.guid = guid;
            return this;
        }

        public CrashReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CrashReportBuilder setAppMarket(String market) {
            this.market = market;
            return this;
        }

        public CrashReportBuilder setLogger(ILog logger) {
            this.logger = logger;
            return this;
        }
    }

    public static synchronized void init(CrashReportBuilder builder) {
        Log.setLogger(builder.logger);
        sContext = builder.context;
        ReportUtils.setContext(builder.context);
        ReportUtils.setAppId(builder.appId);
        ReportUtils.setGUid(builder.guid);
        ReportUtils.setMarket(builder.market);
        ActivityHistory.INSTANCE.register(builder.context);
        sCrashDB = new ReportDB<>(builder.context, "CrashDB_" + ReportUtils.getAppId());
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    handleCrash(t, e);
                } catch (Throwable inner) {
                    Log.e(TAG, "crash report failed", inner);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        Log.i(TAG, "upload all crashes");
        for (CrashInfo info : sCrashDB.getAll()) {
            ReportUploader.uploadCrash(info, uploadDone(info, null));
        }
    }

    private static void handleCrash(Thread thread, Throwable error) throws InterruptedException {
        String crashId = UUID.randomUUID().toString();
        // the callback is told first, so that what it does (flushing logs, naming them) is in the report
        CrashCallback callback = sCrashCallback;
        if (callback != null) {
            callback.crashGenerated(crashId, error);
        }
        CrashInfo info = CrashInfo.generateCrashInfo(crashId, thread, error);
        Log.e(TAG, "crash " + info.crashId, error);
        sCrashDB.add(info);
        CountDownLatch done = new CountDownLatch(1);
        ReportUploader.uploadCrash(info, uploadDone(info, done));
        done.await(CRASH_UPLOAD_WAIT_MS, TimeUnit.MILLISECONDS);
    }

    private static ReportUploader.Callback uploadDone(final CrashInfo info, final CountDownLatch done) {
        return new ReportUploader.Callback() {
            @Override
            public void onResult(String id, boolean success, int statusCode, String ret) {
                Log.i(TAG, String.format("upload crash[id = %s] %s [status code = %s, ret = %s]",
                        id, success ? "success" : "failed", statusCode, ret));
                if (success && (statusCode == 201 || statusCode == 200)) {
                    info.clearFiles(info.ownFiles);
                    sCrashDB.delete(id);
                }
                if (done != null) {
                    done.countDown();
                }
            }
        };
    }

    public static void setCrashCallback(CrashCallback callback) {
        sCrashCallback = callback;
    }

    public static synchronized void startANRDetecting(Context context) {
        if (sANRReport != null) {
            return;
        }
        sANRReport = new ANRReport(context, sANRCheckInterval);
        if (sANRListener != null) {
            sANRReport.setANRListener(sANRListener);
        }
        sANRReport.start();
    }

    public static synchronized void setANRListener(ANRDetector.ANRListener listener) {
        sANRListener = listener;
        if (sANRReport != null) {
            sANRReport.setANRListener(listener);
        }
    }

    public static void setANRCheckInterval(long interval) {
        sANRCheckInterval = interval;
    }

    public static String getUserLogFile() {
        return sUserLogFile;
    }

    public static List<String> getUserLogList() {
        return sUserLogList;
    }

    public static void setUserLogList(List<String> list) {
        sUserLogList = list;
    }

    /** True when user logs are set and not more than the reports take. */
    public static boolean checkUserLogListNum() {
        List<String> list = sUserLogList;
        return list != null && !list.isEmpty() && list.size() <= MAX_USER_LOG_NUM;
    }

    public static void addExtInfo(Map<String, String> extInfo) {
        synchronized (sExtInfo) {
            sExtInfo.putAll(extInfo);
        }
    }

    public static void setExtInfo(Map<String, String> extInfo) {
        synchronized (sExtInfo) {
            sExtInfo.clear();
            sExtInfo.putAll(extInfo);
        }
    }

    public static void setDynamicExtInfoProvider(DynamicExtInfoProvider provider) {
        sDynamicExtInfoProvider = provider;
    }

    /** The extra info set on the SDK, with the dynamic provider's values over it. */
    static Map<String, String> getExtInfo() {
        Map<String, String> all;
        synchronized (sExtInfo) {
            all = new HashMap<>(sExtInfo);
        }
        DynamicExtInfoProvider provider = sDynamicExtInfoProvider;
        if (provider != null && provider.getExtInfo() != null) {
            all.putAll(provider.getExtInfo());
        }
        return all;
    }
}
