package com.yy.gslbsdk.thread;

/**
 * A job with a name; its callback is told the name of the thread that runs it.
 */
public class NamedTask implements Runnable {
    public interface Callback {
        void onExecute(String threadName);
    }

    private final String name;
    private Callback callback;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onExecute(Thread.currentThread().getName());
        }
    }
}
