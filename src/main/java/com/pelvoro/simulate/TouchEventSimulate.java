/*
 * Builds a single finger-lift motion event at a fixed screen point through the parent's
 * createMotionEvent helpers. The action value decides between a pointer-up and a plain up. The
 * static obtain methods are convenience constructors.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * Produces one release event at a fixed point.
 */
public class TouchEventSimulate extends InputEventSimulate {
    private static final String TAG = "l";

    private final int action;
    private final Point point;

    public TouchEventSimulate(int action, Point point) {
        this.action = action;
        this.point = point;
        // The check runs after the fields are assigned, but it still throws before the object can
        // be used.
        if (point == null) throw new IllegalArgumentException("point cannot be null.");
    }

    @Override
    InputEvent createInputEvent2() {
        // Any positive action gives a pointer-up of that pointer id and zero or below a plain up.
        if (action > 0)
            return createMotionEvent(action, MotionEvent.ACTION_POINTER_UP, point.x, point.y);
        else return createMotionEvent(MotionEvent.ACTION_UP, point.x, point.y);
    }

    public static TouchEventSimulate obtain(int action, int x, int y) {
        return obtain(action, new Point(x, y));
    }

    /**
     * Action 0 selects the plain ACTION_UP branch.
     */
    public static final TouchEventSimulate obtain(Point point) {
        return obtain(0, point);
    }

    public static final TouchEventSimulate obtain(int action, Point point) {
        // The point's fields are read here before the constructor's null check, so a null point
        // fails at this line with a NullPointerException.
        Log.d(TAG, String.format("UpEventSimulate.obtain():%d, %d", point.x, point.y));
        return new TouchEventSimulate(action, point);
    }

}
