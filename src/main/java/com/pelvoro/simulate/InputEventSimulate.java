/*
 * Base for single input events. Subclasses build one KeyEvent or MotionEvent in createInputEvent2,
 * and run() dispatches it to the activity from ActivityStateHelper: touches through runOnUiThread,
 * keys on the calling thread. Each MotionEvent is then posted to RxBus as a PluginMotionEvent.
 * createMotionEvent keeps one static, synchronized table of the pointers that are down, shared by
 * all instances, so a multi-finger gesture only comes out right when its events are built in
 * order: down, pointer downs, moves, pointer ups, then up or cancel.
 */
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
public abstract class InputEventSimulate extends EventSimulate {

    private static final String TAG = "f";
    private Instrumentation instrumentation = new Instrumentation();
    private AtomicInteger counter = new AtomicInteger(0);
    /** Pointers now down, by id, and when the gesture's first one went down. */
    private static final java.util.TreeMap<Integer, MotionEvent.PointerCoords> POINTERS = new java.util.TreeMap<>();
    private static long gestureDownTime;

    abstract InputEvent createInputEvent2();

    /**
     * One event per instance: the first call gives it, later calls null.
     */
    @Override
    InputEvent createInputEvent() {
        return counter.getAndIncrement() == 0 ? createInputEvent2() : null;
    }

    @CallSuper
    @Override
    public void run() {
        dispatchEvent();
    }

    @LDPProtect
    private void dispatchEvent() {
        Log.d(TAG, "InputEventSimulate.run()");
        // Calls createInputEvent2 directly, so each run() builds a fresh event and does not touch
        // the one-shot counter.
        InputEvent event = createInputEvent2();
        try {
            if (event instanceof KeyEvent) {
                sendKeyEvent((KeyEvent) event);
            } else if (event instanceof MotionEvent) {
                MotionEvent motionEvent = (MotionEvent) event;
                sendMotionEvent(motionEvent);
                // Posted on the calling thread right after the dispatch is scheduled, so when run
                // off the main thread, subscribers may see the event before the activity does.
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

    private void dispatchMotionEvent(final MotionEvent event) {
        final Activity activity = (Activity) ActivityStateHelper.getActivityRef().get();
        // views take touches on the main thread
        activity.runOnUiThread(() -> activity.dispatchTouchEvent(event));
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

    protected static MotionEvent createMotionEvent(int action, float x, float y) {
        return createMotionEvent(0, action, x, y);
    }

    /**
     * 创建触摸事件
     *
     * @param actionType {@link MotionEvent#ACTION_DOWN},{@link MotionEvent#ACTION_UP}
     */
    protected static synchronized MotionEvent createMotionEvent(int pointerId, int actionType, float x, float y) {
        // Becomes the gesture's down time when this event starts a gesture.
        long curTime = SystemClock.uptimeMillis();
        // Event time is 10 ms after the current time. Each pointer is tagged as a finger on a
        // touchscreen source.
        long curTime2 = SystemClock.uptimeMillis() + 10;
        // Every event of a gesture carries the pointers that are down and the gesture's down time.
        if (actionType == MotionEvent.ACTION_DOWN || POINTERS.isEmpty()) {
            POINTERS.clear();
            gestureDownTime = curTime;
        }
        MotionEvent.PointerCoords coords0 = new MotionEvent.PointerCoords();
        coords0.x = x;
        coords0.y = y;
        // Stores or replaces this pointer's position; the other pointers keep their last
        // coordinates.
        POINTERS.put(pointerId, coords0);
        int count = POINTERS.size();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] pointerCoordses = new MotionEvent.PointerCoords[count];
        int index = 0, actionIndex = 0;
        // TreeMap iterates ids in ascending order, so each pointer index is its id's rank: ids {0,
        // 2} get indices 0 and 1.
        for (java.util.Map.Entry<Integer, MotionEvent.PointerCoords> entry : POINTERS.entrySet()) {
            MotionEvent.PointerProperties property = new MotionEvent.PointerProperties();
            property.id = entry.getKey();
            property.toolType = MotionEvent.TOOL_TYPE_FINGER;
            properties[index] = property;
            pointerCoordses[index] = entry.getValue();
            if (entry.getKey() == pointerId) {
                actionIndex = index;
            }
            index++;
        }
        int action = actionType;
        // Only pointer down and pointer up carry an index. Example: pointer 1 going down while {0,
        // 1} are tracked gives ACTION_POINTER_DOWN | (1 << 8).
        if (actionType == MotionEvent.ACTION_POINTER_DOWN || actionType == MotionEvent.ACTION_POINTER_UP) {
            action |= actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }

        MotionEvent event = MotionEvent.obtain(
                gestureDownTime, curTime2,
                action, count, properties,
                pointerCoordses, 0, 0,
                1, 1, 0,
                0, InputDevice.SOURCE_TOUCHSCREEN,
                0);
        // Pointers are removed only after the event is built, so an up still lists the lifting
        // pointer; up and cancel end the gesture.
        if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
            POINTERS.clear();
        } else if (actionType == MotionEvent.ACTION_POINTER_UP) {
            POINTERS.remove(pointerId);
        }
        return event;
    }

}
