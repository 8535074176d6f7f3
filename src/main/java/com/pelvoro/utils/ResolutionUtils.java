package com.pelvoro.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取屏幕分辨率，单位px
 *
 */
public class ResolutionUtils  {

    /**
     * Size comes from getScreenSize, so it is the usable display area in px, not the full panel.
     */
    public static int getScreenWidth(Context context){
        return getScreenSize(context, null).x;
    }

    public static int getScreenHeight(Context context){
        return getScreenSize(context, null).y;
    }

    /**
     * A passed-in Point is filled and returned as the same object, otherwise a new one is made.
     * Display.getSize first exists at HONEYCOMB_MR2 (API 13); older versions fall back to
     * getWidth/getHeight.
     */
    public static Point getScreenSize(Context context, Point screenSize){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = screenSize != null ? screenSize : new Point();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(outSize);
        } else {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
        return outSize;
    }

    /**
     * 将dp转换为px
     * @param value
     * @param context
     * @return
     */
    public static float dpToPx(float value, Context context) {
        // A null context returns the value unchanged, as if the density scale were 1.
        if (context == null) {
            return value;
        }
        // Stays -1 and is returned as-is if reading the display metrics throws.
        float px = -1.0f;
        try {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Scale is densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3.0, so 10dp
            // becomes 30px.
            final float scale = metrics.densityDpi / 160.0f;
            px = value * scale;
        } catch (Exception e) {
            Log.e("ResolutionUtils", "Empty Catch on convertDpToPixel", e);
        }
        return px;
    }

    /**
     *  将px转换为dp
     * @param value
     * @param context
     * @return
     */
    public static float pxToDp(float value, Context context) {
        if (context == null) {
            return value;
        }
        // Same rules as dpToPx in reverse: 30px at 480 dpi gives 10dp, a null context returns the
        // input, and a failure returns -1.
        float dp = -1.0f;
        try {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final float scale = metrics.densityDpi / 160.0f;
            dp = value / scale;
        } catch (Exception e) {
            Log.e("ResolutionUtils", "Empty Catch on convertPixelsToDp", e);
        }
        return dp;
    }

    /**
     * 获取屏幕宽高比
     * @param context
     * @param defaultValue
     * @return
     */
    public static float getScreenAspectRatio(Context context, Point defaultValue){
        // Width over height of the usable area, so it follows orientation: 1080x2160 portrait
        // gives 0.5, landscape gives 2.0. A zero height yields Infinity or NaN from float
        // division.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = defaultValue != null ? defaultValue : new Point();
        Display display = windowManager.getDefaultDisplay();
        // 13 is the same level as HONEYCOMB_MR2 used in getScreenSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        }else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return (float)point.x/(float)point.y;
    }

    /**
     * 获取屏幕真实宽度
     * @param context
     * @return
     */
    public static int getRealScreenWidth(Context context){
        return getRealScreenSize(context, null).x;
    }

    /**
     * 获取屏幕真实高度
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context){
        return getRealScreenSize(context, null).y;
    }

    /**
     * getRealSize reports the whole display including system bars, unlike getScreenSize. The
     * passed-in Point is reused and returned when not null.
     */
    public static Point getRealScreenSize(Context context, Point defaultValue){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = defaultValue != null ? defaultValue : new Point();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        }else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * 判断屏幕是否狭长
     *
     * @return
     */
    public static boolean isTallScreen(Context context) {
        // 1.0f forces float division. Height over width means landscape always gives a ratio below
        // 1 and returns false. 2340x1080 gives about 2.17, which is above the threshold. A ratio
        // equal to the threshold returns false because the comparison is strict.
        float ratio = 1.0f * getRealScreenSize(context, null).y /
                getRealScreenSize(context, null).x;
        if (ratio > 1.7777778f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result is computed once per process and reused. notchFlagChecked is volatile and written
     * after hasNotchFlag, so a reader that sees true also sees the stored result. Two threads
     * calling at the same time may both compute it.
     */
    private static boolean hasNotchFlag = false;
    private static volatile boolean notchFlagChecked = false;
    /**
     * 检测刘海屏是否存在
     * @param context
     * @return
     */
    public static boolean hasNotchInScreen(Context context) {
        if(notchFlagChecked){
            return hasNotchFlag;
        }
        boolean ret = false;
        // The manufacturer match is exact and case-sensitive. Any other manufacturer is reported
        // as having no notch.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            ret = hasHuaweiNotch(context);
        } else if ("OPPO".equals(Build.MANUFACTURER)) {
            ret = hasOppoNotch(context);
        } else if ("vivo".equals(Build.MANUFACTURER)) {
            ret = hasVivoNotch(context);
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {
            ret = hasMiuiNotch(context);
        }
        hasNotchFlag = ret;
        Log.d("ResolutionUtils", " hasNotchInScreen  = "+hasNotchFlag);
        notchFlagChecked = true;
        return ret;
    }

    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过系统属性获取刘海信息
     *
     * @return
     */
    private static boolean hasMiuiNotch(Context ctx) {
        //get is Miui have notch
        try {
            // The hidden SystemProperties.get is reached through reflection. Only a property value
            // of exactly 1 means a notch; a missing or non-numeric value parses to 0 and gives
            // false.
            ClassLoader cl = ctx.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");  //取得SystemProperties类
            Method get = SystemProperties.getMethod("get", String.class);      //取得get
            String isNotchProp = (String) get.invoke(SystemProperties, new String("ro.miui.notch")); /*调用get 输入*/
            int notchInt = parseIntSafe(isNotchProp);
            return notchInt == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 instead of throwing for unparsable input, including null.
     */
    private static int parseIntSafe(String str) {
        int ret = 0;
        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Any failure, including a ROM without this class, gives false. The final Throwable catch also
     * covers errors not matched above, such as a failed cast of the result.
     */
    private static boolean hasHuaweiNotch(Context context) {
        try {
            //加载classLoader
            ClassLoader classLoader = context.getClassLoader();
            //获取HwNotchSizeUtil类
            Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //获取hasNotchInScreen方法
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");
            //反射执行方法
            return (boolean)get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable t){

        }
        return false;
    }

    /**
     * Any failure to find or call the method, or any error it throws, gives false.
     */
    private static boolean hasVivoNotch(Context context) {
        try {
            //加载classLoader
            ClassLoader classLoader = context.getClassLoader();
            //获取FtFeature类
            Class notchSizeUtil = classLoader.loadClass("android.util.FtFeature");
            //获取isFeatureSupport方法
            Method get = notchSizeUtil.getMethod("isFeatureSupport",int.class);
            //反射执行方法

            return (boolean)get.invoke(notchSizeUtil,0x20);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable t){

        }
        return false;
    }

    /**
     * Cached the same way as the notch flag, so later calls return the first value even if the
     * display changes.
     */
    private static int notchHeight = 0;
    private static volatile boolean notchHeightChecked = false;
    /**
     * 获取刘海高度
     * @param context
     * @return
     */
    public static int getNotchSize(Context context) {
        if(notchHeightChecked){
            return notchHeight;
        }
        // Only index 1, the height, is used from here on.
        int[] ret = new int[]{0, 0};
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            ret = getHuaweiNotchSize(context);
        } else if ("OPPO".equals(Build.MANUFACTURER)) {
            ret[1] = getOppoNotchHeight(context);
        } else if ("vivo".equals(Build.MANUFACTURER) || "Xiaomi".equals(Build.MANUFACTURER)) {
            ret[1] = getStatusBarHeight(context);
        }
        notchHeight = ret[1];
        Log.d("ResolutionUtils", " getNotchSize notchHeight =  " + notchHeight+"  Build.MANUFACTURER="+Build.MANUFACTURER);
        notchHeightChecked = true;
        return ret[1];
    }

    /**
     * 得到屏幕状态栏高度,没有刘海同样高度.
     *
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; if the lookup finds no id, the result is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取刘海尺寸：int[0]值为刘海宽度 int[1]值为刘海高度
     */
    private static int[] getHuaweiNotchSize(Context context) {
        // Index 0 is the width and index 1 the height. {0, 0} is returned when the reflective call
        // fails.
        int[] ret = new int[]{0, 0};
        try {
            //加载classLoader
            ClassLoader classLoader = context.getClassLoader();
            //获取HwNotchSizeUtil类
            Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //获取getNotchSize方法
            Method get = notchSizeUtil.getMethod("getNotchSize");
            //反射执行方法
            ret = (int[])get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable t){

        }
        return ret;
    }


    private static int getOppoNotchHeight(Context context) {
        // A device without the feature flag gets 0 without reading the property.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            String key = "ro.oppo.screen.heteromorphism";
            String property = "";
            String height = "";
            try {
                final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                final Method get = systemPropertiesClass.getMethod("get", String.class);
                property = (String) get.invoke(systemPropertiesClass.newInstance(), key);
            } catch (ClassNotFoundException ignored) {
                Log.e("error", "get error() ", ignored);
            } catch (NoSuchMethodException ignored) {
                Log.e("error", "get error() ", ignored);
            } catch (InstantiationException ignored) {
                Log.e("error", "get error() ", ignored);
            } catch (IllegalAccessException ignored) {
                Log.e("error", "get error() ", ignored);
            } catch (IllegalArgumentException ignored) {
                Log.e("error", "get error() ", ignored);
            } catch (InvocationTargetException ignored) {
                Log.e("error", "get error() ", ignored);
            }
            // Keeps the text after the last comma, e.g. "x,y,80" gives "80". With no comma the
            // whole string is kept. If reading the property failed, it is still "", which parses
            // to 0.
            height = property.substring(property.lastIndexOf(",") + 1, property.length());
            return parseIntSafe(height);
        }
        return 0;
    }

}
