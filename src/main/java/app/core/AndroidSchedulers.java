/*
 * Supplies RxJava schedulers that run work on Android's main thread or on a given Looper. The
 * main-thread scheduler passes through the RxAndroidPlugins init and per-call hooks, so a
 * registered handler can replace it. The nested holder class is loaded only when the init callable
 * first reads it, so Looper.getMainLooper() is not touched before then.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 * Android-specific Schedulers. Use this class or {@link AndroidSchedulers#fromLooper(Looper)} to get a {@link
 * io.reactivex.Scheduler} which will schedule work on the main thread or a specific {@link Looper}.
 */
public final class AndroidSchedulers {
    private static final io.reactivex.Scheduler mainScheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<io.reactivex.Scheduler>() {
                @Override
                public io.reactivex.Scheduler call() throws Exception {
                    return MainHolder.scheduler;
                }
            });

    public static io.reactivex.Scheduler getMainScheduler() {
        // The hook runs on every call, so a handler registered later still takes effect.
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }

    public static io.reactivex.Scheduler mainThread() {
        return getMainScheduler();
    }

    public static io.reactivex.Scheduler fromLooper(Looper looper) {
        if (looper == null)
            throw new NullPointerException("looper == null");
        // The null check above fails here first with its own message, before the library call.
        return io.reactivex.android.schedulers.AndroidSchedulers.from(looper);
    }

    private AndroidSchedulers() {
        throw new AssertionError("No instances.");
    }

    /**
     * Holder idiom: JVM class loading makes creating the scheduler lazy and thread-safe.
     */
    private static final class MainHolder {
        static final io.reactivex.Scheduler scheduler = io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper());
    }
}
