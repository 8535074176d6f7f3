package com.yy.sdk.crashreport;

/**
 * Where the crash SDK writes its own log lines; CrashReport.CrashReportBuilder.setLogger hands one
 * to Log.
 */
public interface ILog {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
