/*
 * Wraps one ACTION_MOVE for a pointer; SwipeSimulate reads the stored point to compare the last
 * generated position with its target.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * 移动事件
 */
public class MoveEventSimulate extends InputEventSimulate {

    private static final String TAG = "h";
    protected final Point point;
    protected final int pointerId;

    public MoveEventSimulate(int pointerId, Point point) {
        this.pointerId = pointerId;
        this.point = point;
        if (point == null) {
            throw new IllegalArgumentException("point cannot be null.");
        }
    }

    @Override
    InputEvent createInputEvent2() {
        // Only this pointer's position changes. Other pointers still down are sent at their last
        // coordinates, and with none down the move starts a gesture of its own.
        return createMotionEvent(pointerId, MotionEvent.ACTION_MOVE, point.x, point.y);
    }

    public static MoveEventSimulate obtain(int pointerId, int x, int y) {
        return obtain(pointerId, new Point(x, y));
    }

    public static MoveEventSimulate obtain(Point point) {
        return obtain(0, point);
    }

    public static MoveEventSimulate obtain(int pointerId, Point point) {
        Log.d(TAG, String.format("MoveEventSimulate.obtain():%d, %d", point.x, point.y));
        return new MoveEventSimulate(pointerId, point);
    }

}
