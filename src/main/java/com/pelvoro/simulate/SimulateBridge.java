/*
 * Static touch entry points: each call builds one simulate object and hands it to
 * SimulateExecutor.execute, and the overloads without an id use pointer 0. zoom differs, because
 * ZoomSimulate performs its whole gesture inside its constructor. That gesture runs on the
 * caller's thread and the object is never passed to the executor.
 */
package com.pelvoro.simulate;

@android.support.annotation.Keep
public class SimulateBridge {

    @android.support.annotation.Keep
    public static void click(final int x, final int y) {
        SimulateExecutor.execute(com.pelvoro.simulate.ClickSimulate.obtain(x, y));
    }

    @android.support.annotation.Keep
    public static void down(final int x, final int y) {
        down(0, x, y);
    }

    @android.support.annotation.Keep
    public static void down(final int pointerId, final int x, final int y) {
        SimulateExecutor.execute(com.pelvoro.simulate.DownEventSimulate.obtain(pointerId, x, y));
    }

    @android.support.annotation.Keep
    public static void move(final int x, final int y) {
        move(0, x, y);
    }

    @android.support.annotation.Keep
    public static void move(final int pointerId, final int x, final int y) {
        SimulateExecutor.execute(com.pelvoro.simulate.MoveEventSimulate.obtain(pointerId, x, y));
    }

    @android.support.annotation.Keep
    public static void up(final int x, final int y) {
        up(0, x, y);
    }

    @android.support.annotation.Keep
    public static void up(final int pointerId, final int x, final int y) {
        // Release is sent as TouchEventSimulate, the same final step ClickSimulate and
        // SwipeSimulate use.
        SimulateExecutor.execute(com.pelvoro.simulate.TouchEventSimulate.obtain(pointerId, x, y));
    }

    @android.support.annotation.Keep
    public static void cancel(final int x, final int y) {
        cancel(0, x, y);
    }

    @android.support.annotation.Keep
    public static void cancel(final int pointerId, final int x, final int y) {
        SimulateExecutor.execute(com.pelvoro.simulate.CancelEventSimulate.obtain(pointerId, x, y));
    }

    @android.support.annotation.Keep
    public static void zoom(final int value, final int x, final int y) {
        try {
            // Any Throwable from the gesture is dropped, so the caller gets no sign of failure.
            new ZoomSimulate(value, x, y);
        } catch (Throwable e) {
        }
    }


}
