package com.yy.pushsvc.util;

import android.content.Context;

/**
 * The app as the push SDK knows it: its context and where PushLog writes (the names match the file
 * PushLog.init opens).
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    private volatile Context context;
    private volatile String logPath;

    public static AppInfo instance() {
        return instance;
    }

    private AppInfo() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLogPath(String path) {
        logPath = path;
    }

    public String getLogName() {
        return "pushsvc_log.txt";
    }

    public String getLogNameBak() {
        return "pushsvc_log_bak.txt";
    }
}
