/*
 * Loads a native library once, when the class is first used, then exposes native image routines:
 * template matching on an image object or a raw pixel buffer, thresholding of a pixel buffer, and
 * circle detection. Each call goes straight to native code. Which library is loaded depends on the
 * app's package name.
 */
package com.pelvoro.opencv;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import app.core.AppConfig2;

@Keep
public class OpenCVProcessor {
    static {
        // Any load failure is swallowed, so the class still initializes; a later call to any
        // native method then fails with UnsatisfiedLinkError instead.
        try {
            // The static block calls this, so AppConfig2 must already hold a Context when the
            // class first loads; otherwise the resulting exception is swallowed above and neither
            // library is loaded.
            if (is64bit()) {
                System.loadLibrary("opencv_64");
            } else {
                System.loadLibrary("opencv");
            }
        } catch (Throwable ignore) {
        }
    }

    // 64位版本的包名中含有"64"
    public static boolean is64bit() {
        // A plain substring test on the package name: any name containing "64" anywhere counts as
        // the 64-bit variant.
        if (AppConfig2.getInstance().getContext().getPackageName().contains("64")) {
            return true;
        }
        return false;
    }

    /**
     * 模板匹配
     */
    @Nullable
    public static native RectWithConfidence matchTemplate(Object searchImage, Object keyImage,
                                                          float confidenceMultiply,
                                                          int backgroundColor, int colorRangeR, int colorRangeG, int colorRangeB,
                                                          float lowConfidence);

    /**
     * Takes the same background colour plus per-channel R, G and B range arguments as both
     * matchTemplate variants, and works on a caller-supplied int buffer sized width by height.
     */
    public static native void threshold(int[] buffer, int width, int height,
                                        int backgroundColor, int colorRangeR, int colorRangeG, int colorRangeB,
                                        int newColor, int lowerBound, Object mat);

    /**
     * 直接使用缓冲区生成mat进行模板匹配
     */
    public static native RectWithConfidence matchTemplate2(int[] buffer, int width, int height,
                                                           Object keyImage,
                                                           float confidenceMultipy,
                                                           int backgroundColor, int colorRangeR, int colorRangeG, int colorRangeB,
                                                           float lowerBound);

    /**
     * The result may be null, so callers must check it before iterating.
     */
    @Nullable
    public static native ArrayList<HoughCircles> detectHoughCircles(Object bitmap, float scale,
                                                                    int cannyThrshold180, int cannyThrshold, int inv, int mode);
}
