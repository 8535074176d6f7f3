/*
 * Performs a two-finger vertical pinch around (x, y) entirely in the constructor, sending each
 * MotionEvent through Instrumentation.sendPointerSync: down, second down, ten moves, second up,
 * up. The fingers start step·100 pixels below and above y, and each move brings both 10·step
 * nearer to y. A positive step therefore brings them together at y, and a negative one spreads
 * them apart.
 */
package com.pelvoro.simulate;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

public class ZoomSimulate extends SimulateInputQueue {
    private final int x;
    private final int y;
    private final int step;
    private Instrumentation instrumentation2 = new Instrumentation();

    public ZoomSimulate(int value, int x, int y) {
        this.step = value;
        this.x = x;
        this.y = y;
        performZoom(step, x, y);
    }

    private void performZoom(int step, int x, int y) {
        long downTime = SystemClock.uptimeMillis();
        // Example with step 2 and y 500: the upper finger starts at 300, the lower at 700, and
        // after ten moves both reach 500.
        int y1 = y - step * 100;
        y = y + step * 100;
        //定义多指
        MotionEvent.PointerProperties[] pointerPropertieses = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerProperties pp0 = new MotionEvent.PointerProperties();
        pp0.id = 0;//手指 id
        pp0.toolType = MotionEvent.TOOL_TYPE_FINGER;//手指类型
        MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();
        pp1.id = 1;
        pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;
        pointerPropertieses[0] = pp0;
        pointerPropertieses[1] = pp1;
        //定义点位置
        MotionEvent.PointerCoords coords0 = new MotionEvent.PointerCoords();
        coords0.x = x;
        coords0.y = y;
        coords0.pressure = 1;//压力
        coords0.size = 1;//接触面积
        MotionEvent.PointerCoords coords1 = new MotionEvent.PointerCoords();
        coords1.x = x;
        coords1.y = y1;
        coords1.pressure = 1;
        coords1.size = 1;

        MotionEvent.PointerCoords[] pointerCoordses = new MotionEvent.PointerCoords[2];
        pointerCoordses[0] = coords0;
        pointerCoordses[1] = coords1;

        //第一根手指按下
        MotionEvent event = MotionEvent.obtain(
                downTime, downTime,
                MotionEvent.ACTION_DOWN, 1, pointerPropertieses,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, 0,
                0);

        // With a pointer count of 1 only the first entry of each array is sent, so the lower
        // finger goes down alone; source 0 means no touchscreen source is set, unlike
        // createMotionEvent.
        instrumentation2.sendPointerSync(event);

        //第二只按下
        MotionEvent event2 = MotionEvent.obtain(
                downTime, downTime,
                MotionEvent.ACTION_POINTER_2_DOWN, 2, pointerPropertieses,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, 0,
                0);
        // ACTION_POINTER_2_DOWN encodes pointer index 1 going down, now with both fingers listed.
        instrumentation2.sendPointerSync(event2);

        // Moves are 10 ms apart on the event clock, from downTime + 10 to downTime + 100; both ups
        // carry downTime + 110.
        int times = 10;
        long upTime = downTime;

        for (int i = 0; i < times; i++) {
            upTime = upTime + 10;
            y = y - 10 * step;
            y1 = y1 + 10 * step;
            coords0.x = x;
            coords0.y = y;

            coords1.x = x;
            coords1.y = y1;
            pointerCoordses[0] = coords0;
            pointerCoordses[1] = coords1;

            MotionEvent event3 = MotionEvent.obtain(
                    downTime, upTime,
                    MotionEvent.ACTION_MOVE, 2, pointerPropertieses,
                    pointerCoordses, 0, 0,
                    1, 1, 0,
                    0, 0,
                    0);

            instrumentation2.sendPointerSync(event3);
        }

        coords0.x = x;
        coords0.y = y;
        coords1.x = x;
        coords1.y = y1;

        pointerCoordses[0] = coords0;
        pointerCoordses[1] = coords1;
        upTime = upTime + 10;
        MotionEvent event4 = MotionEvent.obtain(
                downTime, upTime,
                MotionEvent.ACTION_POINTER_2_UP, 2, pointerPropertieses,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, 0,
                0);
        // The second finger lifts first, then the count-1 up lifts the lower finger, mirroring the
        // order of the downs.
        instrumentation2.sendPointerSync(event4);

        MotionEvent event5 = MotionEvent.obtain(
                downTime, upTime,
                MotionEvent.ACTION_UP, 1, pointerPropertieses,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, 0,
                0);
        instrumentation2.sendPointerSync(event5);
    }
}
