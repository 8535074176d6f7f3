package com.pelvoro.simulate;

import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * A source of simulated input events. Running it dispatches each event createInputEvent() gives,
 * until it gives null.
 */
public abstract class EventSimulate implements Runnable {

    abstract InputEvent createInputEvent();

    @Override
    public void run() {
        InputEvent event;
        while ((event = createInputEvent()) != null) {
            final InputEvent next = event;
            new InputEventSimulate() {
                @Override
                InputEvent createInputEvent2() {
                    return next;
                }
            }.run();
        }
    }

    protected static MotionEvent createMotionEvent(int action, float x, float y) {
        return InputEventSimulate.createMotionEvent(0, action, x, y);
    }
}
