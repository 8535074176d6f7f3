/*
 * Wraps one press for a pointer. Id 0 gives ACTION_DOWN, which makes createMotionEvent discard
 * every tracked pointer and start a new gesture. A higher id gives ACTION_POINTER_DOWN and joins
 * the pointers already down.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * 按下事件
 */
public class DownEventSimulate extends InputEventSimulate {

    private static final String TAG = "d";
    private final int pointerId;
    private final Point point;

    public DownEventSimulate(int pointerId, Point point) {
        this.pointerId = pointerId;
        this.point = point;
        if (point == null) {
            throw new IllegalArgumentException("point cannot be null.");
        }
    }

    @Override
    InputEvent createInputEvent2() {
        // Example: a down for id 0 and then one for id 1 yield a one-pointer ACTION_DOWN, then a
        // two-pointer event whose action carries index 1.
        if (pointerId > 0) {
            return createMotionEvent(pointerId, MotionEvent.ACTION_POINTER_DOWN, point.x, point.y);
        } else {
            return createMotionEvent(pointerId, MotionEvent.ACTION_DOWN, point.x, point.y);
        }
    }

    public static DownEventSimulate obtain(int pointerId, int x, int y) {
        return obtain(pointerId, new Point(x, y));
    }

    public static DownEventSimulate obtain(Point point) {
        return obtain(0, point);
    }

    public static DownEventSimulate obtain(int pointerId, Point point) {
        Log.d(TAG, String.format("DownEventSimulate.obtain():%d, %d", point.x, point.y));
        return new DownEventSimulate(pointerId, point);
    }

}
