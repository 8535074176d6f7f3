package com.pelvoro.simulate;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quaredex.plugin.event.PluginMotionEvent;
import com.quaredex.rxbus.RxBus;
import com.xinlan.imageeditlibrary.LDPProtect;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.ActivityStateHelper;
import app.core.Logger;

/**
 * 输入事件模拟
 */
public abstract class InputEventSimulate implements Runnable {

    private static final String TAG = "f";
    private Instrumentation instrumentation = new Instrumentation();
    private AtomicInteger counter = new AtomicInteger(0);

    abstract InputEvent createInputEvent2();

    @CallSuper
    @Override
    public void run() {
        dispatchEvent();
    }

    @LDPProtect
    private void dispatchEvent() {
        Log.d(TAG, "InputEventSimulate.run()");
        // Any failure in building the event or posting to RxBus lands in the outer catch and is
        // only printed.
        InputEvent event = createInputEvent2();
        try {
            if (event instanceof KeyEvent) {
                sendKeyEvent((KeyEvent) event);
            } else if (event instanceof MotionEvent) {
                MotionEvent motionEvent = (MotionEvent) event;
                sendMotionEvent(motionEvent);
                // Listeners are notified only after the Activity has dispatched the event.
                RxBus.getDefault().post(new PluginMotionEvent(motionEvent));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendMotionEvent(MotionEvent event) {
        try {
            dispatchMotionEvent(event);
        } catch (Throwable e) {
            Logger.logException(TAG, "", e);
        }
    }

    private void dispatchMotionEvent(MotionEvent event) {
        // An empty activity reference throws here; sendMotionEvent catches and logs it.
        Activity activity = (Activity) ActivityStateHelper.getActivityRef().get();
        activity.dispatchTouchEvent(event);
    }

    private void sendKeyEvent(KeyEvent event) {
        try {
            dispatchKeyEvent2(event);
        } catch (Throwable e) {
            Logger.logException(TAG, "", e);
        }
    }

    private void dispatchKeyEvent2(KeyEvent event) {
        Activity activity = (Activity) ActivityStateHelper.getActivityRef().get();
        activity.dispatchKeyEvent(event);
    }

    /**
     * Shorthand for pointer 0.
     */
    protected static MotionEvent createMotionEvent(int action, float x, float y) {
        return createMotionEvent(0, action, x, y);
    }

    /**
     * 创建触摸事件
     *
     * @param actionType {@link MotionEvent#ACTION_DOWN},{@link MotionEvent#ACTION_UP}
     */
    protected static MotionEvent createMotionEvent(int pointerId, int actionType, float x, float y) {
        long curTime = SystemClock.uptimeMillis();
        // Event time is 10 ms after down time. The single pointer is tagged as a finger on a
        // touchscreen source.
        long curTime2 = SystemClock.uptimeMillis() + 10;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[1];
        MotionEvent.PointerProperties property = new MotionEvent.PointerProperties();
        property.id = pointerId;
        property.toolType = MotionEvent.TOOL_TYPE_FINGER;
        properties[0] = property;
        MotionEvent.PointerCoords[] pointerCoordses = new MotionEvent.PointerCoords[1];
        MotionEvent.PointerCoords coords0 = new MotionEvent.PointerCoords();
        coords0.x = x;
        coords0.y = y;
        pointerCoordses[0] = coords0;

        // Only one pointer is ever included, so the action carries no pointer index.
        MotionEvent event = MotionEvent.obtain(
                curTime, curTime2,
                actionType, 1, properties,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, InputDevice.SOURCE_TOUCHSCREEN,
                0);
        return event;
    }

}
