/*
 * Runs Runnables on one lazily created background HandlerThread shared across the app. getInstance
 * uses double-checked locking on a volatile field, so the thread is started only once. Posting a
 * Runnable first removes its pending copies, so repeated posts reschedule it instead of stacking
 * copies.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class TaskScheduler {

    private HandlerThread thread;
    private volatile Looper looper;
    private volatile Handler handler;
    private static volatile TaskScheduler instance;

    private TaskScheduler() {
        thread = new HandlerThread("ScheduledTask");
        thread.start();

        // getLooper blocks until the started thread has prepared its Looper.
        looper = thread.getLooper();
        handler = new Handler(looper);
    }

    /**
     * Thread.setPriority takes Java priorities 1 to 10 and throws outside that range.
     */
    public void setPriority(int priority) {
        if (thread.getPriority() != priority) {
            thread.setPriority(priority);
        }
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        handler.removeCallbacks(action);
        return handler.postDelayed(action, delayMillis);
    }

    public boolean postAtTime(Runnable action, long uptimeMillis) {
        handler.removeCallbacks(action);
        return handler.postAtTime(action, uptimeMillis);
    }

    public void removeTask(Runnable action) {
        handler.removeCallbacks(action);
    }

    public boolean isThreadInterrupted() {
        return thread != null ? thread.isInterrupted() : false;
    }

}
