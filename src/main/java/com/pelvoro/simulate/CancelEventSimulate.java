/*
 * Wraps one ACTION_CANCEL for a pointer at a point; building it through the shared
 * createMotionEvent clears every tracked pointer, so the next touch event starts a new gesture.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * 取消事件
 */
public class CancelEventSimulate extends InputEventSimulate {

    private final int pointerId;
    private final Point point;

    public CancelEventSimulate(int pointerId, Point point) {
        this.pointerId = pointerId;
        this.point = point;
        if (point == null) {
            throw new IllegalArgumentException("point cannot be null.");
        }
    }

    @Override
    InputEvent createInputEvent2() {
        return createMotionEvent(pointerId, MotionEvent.ACTION_CANCEL, point.x, point.y);
    }

    public static CancelEventSimulate obtain(int pointerId, int x, int y) {
        return obtain(pointerId, new Point(x, y));
    }

    public static CancelEventSimulate obtain(Point point) {
        // Without an id the cancel applies to pointer 0.
        return obtain(0, point);
    }

    public static CancelEventSimulate obtain(int pointerId, Point point) {
        return new CancelEventSimulate(pointerId, point);
    }

}
