package com.yy.pushsvc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's key at the push service, from the manifest meta-data "yypush_appid" (0 without one).
 */
public class AppPackageUtil {
    public static int getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt("yypush_appid", 0);
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getAppKey error: " + StringUtil.exception2String(e));
        }
        return 0;
    }
}
