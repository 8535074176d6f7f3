/*
 * Converts dp, sp and a screen-height-relative unit into pixels using one DisplayMetrics, which is
 * loaded lazily from the BasicConfig context on first use or set once through initMetrics. Public
 * entry points call ensureMetrics before convertDimension, which switches on private unit codes.
 * The height ratio that its height-relative unit needs is computed once and cached.
 */
package com.pelvoro.app.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.core.BasicConfig;

public class DimenUtils {
    public static final float DESIGN_WIDTH = 1280;
    public static final float SCALE_FACTOR = 2f;
    public static Float cachedHeightRatio;
    public static Float cachedDensityScale;
    public static DisplayMetrics displayMetrics;

    private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Private unit codes sit above COMPLEX_UNIT_MM so they never equal the platform units that
     * convertDimension hands to applyDimension.
     */
    private static final int UNIT_PX_TO_DP = TypedValue.COMPLEX_UNIT_MM + 1;
    private static final int UNIT_PX_TO_SP = TypedValue.COMPLEX_UNIT_MM + 2;
    private static final int UNIT_VH = TypedValue.COMPLEX_UNIT_MM + 3;


    public static int dpToPx(float value) {
        ensureMetrics();
        // Truncates toward zero, so with density 2.5 a value of 10 gives 25 and 0.3 gives 0.
        return (int) convertDimension(UNIT_DIP, value, displayMetrics);
    }

    public static float getScreenHeightRatio() {
        ensureMetrics();
        if (cachedDensityScale == null) {
            // Screen height in dp scaled against the design width: 1920 px at density 3 gives
            // 1920*2/(3*1280) = 1.0, and the result is kept for every later call.
            cachedDensityScale = displayMetrics.heightPixels * SCALE_FACTOR / (displayMetrics.density * DESIGN_WIDTH);
        }
        return cachedDensityScale;
    }

    private static float convertDimension(int unit, float value, DisplayMetrics metrics) {
        if (metrics == null) {
            return 0;
        }
        //情况1: dp 、 sp 可以转换到 px
        switch (unit) {
            case UNIT_DIP:
            case UNIT_SP:
                return TypedValue.applyDimension(unit, value, metrics);
            case UNIT_PX_TO_DP:
                return value / metrics.density;
            case UNIT_PX_TO_SP:
                return value / metrics.scaledDensity;
            case UNIT_VH:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * DimenUtils.getScreenHeightRatio(), metrics);
            default:
                return 0;
        }
    }

    private static void ensureMetrics() {
        if (displayMetrics == null) {
            Context context;
            context = BasicConfig.getInstance().getContext();
            if (context != null) {
                initMetrics(context);
            }
        }
    }

    public static void initMetrics(Context context) {
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static Rect getScreenRect() {
        ensureMetrics();
        return new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
