/*
 * Builds a swipe on pointer 0 as a queue: a down at from, evenly spaced moves toward to, then the
 * final release event at to.
 */
package com.pelvoro.simulate;

import android.graphics.Point;
import android.view.ViewConfiguration;

/**
 * 手势事件
 */
public class SwipeSimulate extends SimulateInputQueue {

    private final Point from;
    private final Point to;

    public SwipeSimulate(Point from, Point to) {
        this.from = from;
        this.to = to;
        if (from == null || to == null) {
            throw new IllegalArgumentException("form or to cannot be null.");
        }

        //按下1
        add(DownEventSimulate.obtain(0, from));
        //移动
        swipeTo(from, to);
        //触摸点2
        add(TouchEventSimulate.obtain(0, to));
    }

    /**
     * The step length is the touch slop or 8 pixels, whichever is larger, measured along the
     * longer axis, with at least one step. Moves go to from + i·step for i = 0..steps, so the
     * first repeats from. Integer division drops remainders, which is why a last move to the
     * target is added when needed. Example with step 8, from (0,0) to (100,30): 12 steps of (8,2)
     * end at (96,24), then a move to (100,30).
     */
    public SimulateInputQueue swipeTo(Point from, final Point to) {
        final int SWIPE_STEP = Math.max(ViewConfiguration.getTouchSlop(), 8);
        int xSteps = Math.abs(to.x - from.x) / SWIPE_STEP;
        int ySteps = Math.abs(to.y - from.y) / SWIPE_STEP;
        int steps = Math.max(xSteps, ySteps);
        steps = Math.max(1, steps);//如果步数小于1,则整个滑动在一次完成

        int xStep = (to.x - from.x) / steps;
        int yStep = (to.y - from.y) / steps;

        MoveEventSimulate event = null;
        for (int i = 0; i <= steps; i++) {
            event = MoveEventSimulate.obtain(0, from.x + xStep * i, from.y + yStep * i);
            add(event);
        }
        if (event != null && !event.point.equals(to)) {
            add(MoveEventSimulate.obtain(to));
        }
        return this;
    }

    public static SwipeSimulate obtain(int x1, int y1, int x2, int y2) {
        return obtain(new Point(x1, y1), new Point(x2, y2));
    }

    public static SwipeSimulate obtain(Point from, Point to) {
        return new SwipeSimulate(from, to);
    }
}
