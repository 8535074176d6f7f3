package com.yy.gslbsdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's small background jobs one after another on its own thread.
 */
public enum AsynTaskMgr {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gslb-async");
        thread.setDaemon(true);
        return thread;
    });

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
