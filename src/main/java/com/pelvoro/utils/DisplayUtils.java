package com.pelvoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import app.core.MultiProcessPref;

/**
 * Screen sizes for the in-game overlays and the script's window.
 */
public class DisplayUtils {

    /** {density dpi, long side, short side} of the whole screen, in pixels. */
    public static int[] getScreenInfo(Context context) {
        DisplayMetrics metrics = realMetrics(context);
        return new int[]{metrics.densityDpi, Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels)};
    }

    /** {long side, short side} of the whole screen the activity is on, in pixels. */
    public static int[] getScreenResolution(Activity activity) {
        int[] info = getScreenInfo(activity);
        return new int[]{info[1], info[2]};
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /** The notch size the host stored for the game ("notch_size"), 0 when none. */
    public static int getNotchSize() {
        return Math.max(0, MultiProcessPref.Companion.getInstance().getInt("notch_size", 0));
    }

    public static int dpToPx(int dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
