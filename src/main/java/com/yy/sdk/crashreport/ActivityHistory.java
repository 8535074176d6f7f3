package com.yy.sdk.crashreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The last activity lifecycle steps of the process (at most 20), sent with each report.
 */
public final class ActivityHistory implements Application.ActivityLifecycleCallbacks {
    public static final ActivityHistory INSTANCE = new ActivityHistory();
    private static final int MAX = 20;

    private final LinkedList<String> mHistory = new LinkedList<>();
    private boolean mRegistered;

    private ActivityHistory() {
    }

    synchronized void register(Context context) {
        if (mRegistered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        mRegistered = true;
    }

    public synchronized String getHistory() {
        StringBuilder sb = new StringBuilder();
        for (String line : mHistory) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private synchronized void add(Activity activity, String step) {
        if (mHistory.size() >= MAX) {
            mHistory.removeFirst();
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        mHistory.add(time + " " + activity.getClass().getName() + " " + step);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        add(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        add(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        add(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        add(activity, "onDestroy");
    }
}
