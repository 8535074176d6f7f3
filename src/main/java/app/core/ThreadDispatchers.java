/*
 * Creates the Dispatcher that runs update tasks. A single worker thread runs posted tasks one at a
 * time in submission order, while its Poster delivers callbacks on the main looper. Tasks
 * therefore never overlap each other, and listener code runs on the main thread.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadDispatchers {

    private ThreadDispatchers() {

    }

    public static Dispatcher create() {
        return new ExecutorDispatcher();
    }

    private static class ExecutorDispatcher implements Dispatcher {

        private ExecutorService executor;
        private Poster poster;

        @TargetApi(9)
        public ExecutorDispatcher() {
            poster = new HandlerPoster();
            // One core and one maximum thread with an unbounded queue, so tasks queue instead of
            // being rejected. From API 9 the idle thread exits after 60 seconds and is recreated
            // on the next post.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                executor.allowCoreThreadTimeOut(true);
            }
            this.executor = executor;
        }

        @Override
        public void post(Runnable action) {
            executor.execute(action);
        }

        @Override
        public Poster getPoster() {
            return poster;
        }

        @Override
        public void shutdown() {
            // Already queued tasks still run. Because the fields are nulled, a later post throws
            // NullPointerException and getPoster returns null; Posters handed out earlier keep
            // working.
            executor.shutdown();
            this.executor = null;
            this.poster = null;
        }

        private static class HandlerPoster implements Poster {

            private Handler handler;

            public HandlerPoster() {
                // Always bound to the main looper, whichever thread creates the dispatcher.
                handler = new Handler(Looper.getMainLooper());
            }

            @Override
            public void post(Runnable action) {
                handler.post(action);
            }
        }
    }

}
