/*
 * Pairs a rectangle with a confidence value, as returned by the native matching calls. Both fields
 * are final and kept for native access.
 */
package com.pelvoro.opencv;

import android.graphics.Rect;
import android.support.annotation.Keep;

@Keep
public class RectWithConfidence {
    @Keep
    public final Rect rect;
    @Keep
    public final float confidence;

    public RectWithConfidence(Rect rect, float confidence) {
        this.rect = rect;
        this.confidence = confidence;
    }

    /**
     * Builds text such as the rectangle's own string followed by " confidence = 0.8"; it throws
     * NullPointerException if the object was built with a null rect.
     */
    @Override
    public String toString() {
        return rect.toString() + " confidence = " + confidence;
    }
}
