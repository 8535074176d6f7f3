package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * *计划任务执行器
 */
public final class ScheduledTaskExecutor {

    private static volatile ScheduledTaskExecutor INSTANCE;

    private HandlerThread thread = new HandlerThread("ScheduledTask");

    private volatile Looper looper;

    private volatile Handler handler;

    private ScheduledTaskExecutor() {
        // 开启线程并获取handler
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper);
    }


    public void setThreadPriority(int priority) {
        if (thread.getPriority() != priority) {
            thread.setPriority(priority);
        }
    }

    public static ScheduledTaskExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (ScheduledTaskExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScheduledTaskExecutor();
                }
            }
        }
        return INSTANCE;
    }

    public boolean postDelayed(Runnable task, long time) {
        handler.removeCallbacks(task);
        return handler.postDelayed(task, time);
    }

    public boolean postAtTime(Runnable task, long time) {
        handler.removeCallbacks(task);
        return handler.postAtTime(task, time);
    }

    /**
     * 取消定时任务
     */
    public void cancelTask(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }


    /**
     * 任务线程是否被中断
     */
    public boolean isThreadInterrupted() {


        return (thread != null) && thread.isInterrupted();
    }

}
