package com.yy.sdk.crashreport;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * The values every report carries (app id, user id, version, market) and where report files go.
 */
public final class ReportUtils {
    private static volatile Context sContext;
    private static volatile String sAppId = "";
    private static volatile String sGUid = "";
    private static volatile String sVersion = "";
    private static volatile String sMarket = "";

    private ReportUtils() {
    }

    static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static void setMarket(String market) {
        sMarket = market == null ? "" : market;
    }

    public static void setAppId(String appId) {
        sAppId = appId == null ? "" : appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setGUid(String guid) {
        sGUid = guid == null ? "" : guid;
    }

    public static void setVersion(String version) {
        sVersion = version == null ? "" : version;
    }

    /** The directory report files are written to (made when missing). */
    public static String getDumpDirectory() {
        File dir = new File(sContext.getFilesDir(), "crash_dump");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The report's data as JSON: who, what, when, with the extra info set on CrashReport. */
    public static String getNyyData(String crashId, String type, long timestamp, String msg, int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("appId", sAppId);
            data.put("guid", sGUid);
            data.put("appVer", sVersion);
            data.put("market", sMarket);
            data.put("crashId", crashId);
            data.put("type", type);
            data.put("time", timestamp);
            data.put("msg", msg == null ? "" : msg);
            data.put("code", code);
            data.put("model", Build.MODEL);
            data.put("sysVer", Build.VERSION.RELEASE);
            JSONObject ext = new JSONObject();
            for (Map.Entry<String, String> e : CrashReport.getExtInfo().entrySet()) {
                ext.put(e.getKey(), e.getValue());
            }
            data.put("ext", ext);
        } catch (JSONException e) {
            Log.e("ReportUtils", "nyy data", e);
        }
        return data.toString();
    }
}
