package com.quaredex.plugin.event;

import android.view.MotionEvent;

/** A simulated touch that reached the game activity. */
public class PluginMotionEvent {
    private final MotionEvent event;

    public PluginMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return "PluginMotionEvent(" + event.getRawX() + ", " + event.getRawY() + ")";
    }
}
