package com.yy.sdk.crashreport;

/**
 * The crash SDK's log: lines go to the logger set with CrashReport.CrashReportBuilder.setLogger,
 * else to logcat.
 */
public final class Log {
    private static volatile ILog sLogger;

    private Log() {
    }

    static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void i(String tag, String msg) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.i(tag, msg);
        } else {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        ILog logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, t);
        } else {
            android.util.Log.e(tag, msg, t);
        }
    }
}
