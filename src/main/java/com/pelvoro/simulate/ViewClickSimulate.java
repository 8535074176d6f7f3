/*
 * Turns a view into a tap at its on-screen centre, fixed at construction, so later layout changes
 * do not move it; building the event is delegated to that ClickSimulate.
 */
package com.pelvoro.simulate;

import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class ViewClickSimulate extends InputEventSimulate {

    private static final String TAG = "c";
    private final ClickSimulate click;

    public ViewClickSimulate(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View target cannot be null.");
        }

        int locationX = 0;
        int locationY = 0;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        locationX += location[0];
        locationY += location[1];
        // Example: a view at (100,200) on screen, 80×40 in size, is tapped at (140,220).
        click = ClickSimulate.obtain(locationX + view.getWidth() / 2, locationY + view.getHeight() / 2);
    }

    @Override
    InputEvent createInputEvent2() {
        Log.d(TAG, String.format("createInputEvent():%d, %d", click.point.x, click.point.y));
        return click.createInputEvent();
    }

    public static final ViewClickSimulate obtain(View view) {
        return new ViewClickSimulate(view);
    }

}
