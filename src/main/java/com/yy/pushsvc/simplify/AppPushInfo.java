package com.yy.pushsvc.simplify;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

/**
 * What the push SDK knows of the app and its settings: versions, the vendor channel switches and
 * ids, the test server address and the action its results are broadcast under.
 */
public class AppPushInfo {
    /** The push SDK's own key at the statistics service. */
    public static final String HIIDO_APP_KEY = "YOUR_PUSH_HIIDO_APP_KEY";

    private static final String YYPUSH_VERSION = "1.0.0";
    private static final int YYPUSH_VERSION_NO = 1;

    private static volatile String appVersion = "";
    private static volatile String pushTestEnvIp = null;
    private static volatile boolean useXiaomi = false;
    private static volatile boolean useHuawei = false;
    private static volatile String xiaomiId = "";
    private static volatile String xiaomiKey = "";

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String version) {
        appVersion = version == null ? "" : version;
    }

    /** The Wi-Fi MAC address, "" when it cannot be read. */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            PushLog.inst().log("AppPushInfo.getMac exception:" + e);
            return "";
        }
    }

    /** The action of the app's YYPushMsgReceiver (declared in the manifest for this package). */
    public static String getPushReceiverAction(Context context) {
        return context.getPackageName() + ".yypush.RECEIVE";
    }

    public static String getPushTestEnvIp() {
        return pushTestEnvIp;
    }

    public static void setPushTestEnvIp(String ip) {
        pushTestEnvIp = ip;
    }

    public static boolean getUseXiaomi() {
        return useXiaomi;
    }

    public static void setUseXiaomi(boolean use) {
        useXiaomi = use;
    }

    public static boolean getUseHuawei() {
        return useHuawei;
    }

    public static void setUseHuawei(boolean use) {
        useHuawei = use;
    }

    public static String getXiaomiID() {
        return xiaomiId;
    }

    public static void setXiaomiId(String id) {
        xiaomiId = id == null ? "" : id;
    }

    public static String getXiaomiKey() {
        return xiaomiKey;
    }

    public static void setXiaomiKey(String key) {
        xiaomiKey = key == null ? "" : key;
    }

    /** The app's account ticket; the app has no account sign-in at the push service, so it is empty. */
    public static String getYYAuthTicket(Context context) {
        return "";
    }

    /** The app's id at the push service. */
    public static int getYYKey(Context context) {
        return AppPackageUtil.getAppKey(context);
    }

    public static String getYYPushVersion(Context context) {
        return YYPUSH_VERSION;
    }

    public static int getYYPushVersionNo(Context context) {
        return YYPUSH_VERSION_NO;
    }
}
