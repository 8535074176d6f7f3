package com.pelvoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;

import com.quaredex.utils.ScreenUtil;

import app.core.MultiProcessPref;

/** Screen sizes for the plugin's windows, in pixels. */
public class DisplayUtils {

    /** {densityDpi, long side, short side} of the screen. */
    public static int[] getScreenInfo(Context context) {
        ScreenUtil screen = ScreenUtil.Companion.getInstance(context);
        Point point = screen.getPoint();
        return new int[]{screen.getDensityDpi(), Math.max(point.x, point.y), Math.min(point.x, point.y)};
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.Companion.getInstance(context).getStatusBarHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtil.Companion.getInstance(context).getNavigationBarHeight();
    }

    /** The notch size the host measured (MultiProcessPref "notch_size"), 0 when none. */
    public static int getNotchSize() {
        return Math.max(MultiProcessPref.Companion.getInstance().getInt("notch_size", 0), 0);
    }

    public static int dpToPx(int dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** {long side, short side} of the whole display the activity is on. */
    public static int[] getScreenResolution(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return new int[]{Math.max(point.x, point.y), Math.min(point.x, point.y)};
    }
}
