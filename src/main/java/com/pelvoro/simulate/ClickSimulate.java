/*
 * Builds a tap on pointer 0 as a queue of three events: a down at the point, a move to a spot
 * nudged right and down by a random amount, then the same final event SimulateBridge.up sends,
 * back at the original point.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.util.Log;
import android.view.ViewConfiguration;

import java.util.Random;

public class ClickSimulate extends SimulateInputQueue {

    private static final String TAG = "b";
    protected final Point point;

    public ClickSimulate(Point point) {
        this.point = point;
        if (point == null) {
            throw new IllegalArgumentException("point cannot be null.");
        }

        Random random = new Random();
        // nextInt yields 0 to slop−1 on each axis, so the nudge stays inside the touch slop; it
        // needs a positive slop, or nextInt throws IllegalArgumentException.
        int offsetX = random.nextInt(ViewConfiguration.getTouchSlop());
        int offsetY = random.nextInt(ViewConfiguration.getTouchSlop());
        // Offsets a copy so the down and final positions stay at the original point.
        Point point1 = new Point(point);
        point1.offset(offsetX, offsetY);
        add(DownEventSimulate.obtain(0, point))
                .add(MoveEventSimulate.obtain(point1))
                .add(TouchEventSimulate.obtain(0, point));
    }

    public static ClickSimulate obtain(int x, int y) {
        return obtain(new Point(x, y));
    }

    public static ClickSimulate obtain(Point point) {
        Log.d(TAG, String.format("ClickPointSimulate.obtain():%d, %d", point.x, point.y));
        return new ClickSimulate(point);
    }

}
