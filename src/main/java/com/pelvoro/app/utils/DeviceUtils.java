/*
 * Static device and locale queries: the country with a saved override, language, a hyphenated
 * locale tag, build fields, the Android ID, and an external-storage check against a 100 MB
 * free-space floor. The methods are independent and share only the log tag and the threshold.
 */
package com.pelvoro.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

import app.core.DefaultSharedPref;
import app.core.Logger;

public class DeviceUtils {
    private static final String logTag = "DeviceUtils";

    /**
     * 104,857,600 bytes.
     */
    public static final long minFreeStorageBytes = 100 * 1024 * 1024;

    // 得到系统的国家
    public static String getSystemCountry() {
        // A saved "set_country" value wins unless it is empty or "SYSTEM". Otherwise the default
        // locale's country is used, then on N and later the first LocaleList entry, then "US".
        // Below N an empty country is returned as is.
        String country = DefaultSharedPref.Companion.getInstance().getString("set_country", "");

        if (TextUtils.isEmpty(country) || TextUtils.equals("SYSTEM", country)) {
            country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = LocaleList.getDefault().get(0).getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "US";
                }
            }
        }

        Logger.error(logTag, "getSystemCountry country=" + country);
        return country;
    }

    // 得到系统语言
    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context ctx) {
        String androidId = "";
        try {
            // Any Throwable is swallowed and leaves the empty string.
            androidId = Settings.System.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t){

        }
        return androidId;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getLocaleString() {
        String localeString = TextUtils.isEmpty(Locale.getDefault().toString()) ?
                "" : Locale.getDefault().toString();

        // 超过两段时只保留前两段
        String[] strArray = localeString.split("_");
        if (strArray != null && strArray.length > 2) {
            localeString = strArray[0] + "_" + strArray[1];
        }

        return localeString.replaceAll("_", "-");
    }

    /**
     * True only when external storage is mounted and free bytes are at least the threshold:
     * 4096-byte blocks times 25,600 available gives 104,857,600, so true. Any Throwable makes the
     * method return true.
     */
    public static boolean isExternalStorageReady2() {
        try {
            boolean storageReady = false;
            long availableBytes = 0L;

            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                availableBytes = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();

                if (availableBytes >= minFreeStorageBytes) {
                    storageReady = true;
                }
            }
            Logger.verbose(logTag, "isExternalStorageReady():" + storageReady +", availableStorage = "+availableBytes);

            return storageReady;
        } catch (Throwable w) {

        }

        return true;
    }
}
