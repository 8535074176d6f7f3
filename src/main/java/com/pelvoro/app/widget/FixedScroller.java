package com.pelvoro.app.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * The pager's scroller: instant scrolls jump to the end; otherwise a set duration (ms, above 0)
 * replaces the one the pager asks for.
 */
public class FixedScroller extends Scroller {
    private boolean instant;
    private int scrollDuration;

    public FixedScroller(Context context) {
        super(context);
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : scrollDuration > 0 ? scrollDuration : duration);
    }
}
