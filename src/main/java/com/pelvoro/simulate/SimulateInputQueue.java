/*
 * Chains several input sources into one source whose events come from each added source in turn.
 * createInputEvent pulls events from the current source until that source returns null, then moves
 * on to the next source. Once the last source is used up, every later call returns null. The
 * public methods share the list and the cursor under the instance lock.
 */
package com.pelvoro.simulate;

import android.util.Log;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.Logger;

public class SimulateInputQueue extends EventSimulate {
    private static final String TAG = "i";

    private final List<EventSimulate> sources;
    /**
     * Cursor into sources. It only ever grows, so a source that has returned null is never asked
     * again.
     */
    private int index = 0;
    /**
     * Counts events from the current source since the last advance. It is reset to zero on each
     * advance and is only read for logging.
     */
    private AtomicInteger eventCount = new AtomicInteger(0);

    public SimulateInputQueue() {
        sources = new ArrayList<EventSimulate>();
    }

    public synchronized SimulateInputQueue add(EventSimulate source) {
        // Null sources are dropped, so the list never holds null and the chained call can
        // continue.
        if (source == null) return this;

        sources.add(source);
        return this;
    }


    /**
     * Returns true only while no source has been added. It reports emptiness and dispatches
     * nothing.
     */
    public synchronized boolean dispatchEvent() {
        return sources.isEmpty();
    }

    private synchronized InputEvent retrieveInputEvent() {
        Log.d(TAG, String.format("retrieveInputEvent():%d, %d", index, eventCount.get()));
        if (index >= 0 && index < sources.size()) {
            InputEvent event = sources.get(index).createInputEvent();
            if (event == null) {
                index++; // 如果遇到空对象，则像下一个对象递进，相当于代表这个对象已经执行完成。
                eventCount.set(0);
                // Recursion adds one frame per exhausted source. With sources [A, B, C] where A
                // and B are already done, the call advances twice and returns C's first event, or
                // null once the index reaches 3.
                return retrieveInputEvent();
            } else {
                eventCount.incrementAndGet();
                return event;
            }
        }
        return null;
    }

    @Override
    InputEvent createInputEvent() {
        Logger.debug(TAG, "createInputEvent():" + sources.size());
        // An empty queue returns null at once, without taking the lock or logging the index.
        if (sources.isEmpty()) return null;
        return retrieveInputEvent();
    }
}
