/*
 * Static helpers for an app update client. They read the channel, version and package from the
 * manifest, classify the network and SIM operator, and build CDN download URLs and the check and
 * report endpoints. They also URL-encode values, sign request parameters and keep a persistent
 * random id. Most helpers log failures through ULog and return a fallback such as "", null or
 * "nosp" rather than throwing. The endpoint helpers read their flags from the AppUpdateService
 * singleton on every call.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.UpdateParams;
import com.yy.yyappupdate.log.ULog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UpdateUtils {
    /**
     * @param context context
     * @return channel_id in manifest
     */
    public static String getChannelId(Context context) {
        // "" is returned when context is null, when the manifest has no meta-data or no
        // Channel_ID, or when the lookup throws.
        String channelId = "";
        if (context != null) {
            try {
                String pkgName = context.getPackageName();
                ApplicationInfo info = context.getPackageManager().
                        getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get("Channel_ID");
                    if (value != null) {
                        // toString covers meta-data values the manifest parser stores as numbers
                        // as well as strings.
                        channelId = value.toString();
                    } else {
                        ULog.error("cannot find Channel_ID which is null");
                    }
                }
            } catch (Exception e) {
                ULog.error(e.toString());
            }
        }
        return channelId;
    }

    /**
     * @param context context
     * @return wifi / 3g / 2g / ""
     */
    public static String getNetworkType(Context context) {
        String type = "";

        // Null here, when offline or when the lookup failed, leaves the result as "".
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            int netType = networkInfo.getType();

            // WiMAX is reported as "wifi" too, unlike isWifiConnected.
            if (netType == ConnectivityManager.TYPE_WIFI
                    || netType == ConnectivityManager.TYPE_WIMAX) {
                type = "wifi";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {

                // The subtype is checked only on mobile networks. LTE falls in the "3g" group
                // because there is no separate 4g value, and subtypes in neither list leave "".
                int netSubType = networkInfo.getSubtype();

                if (netSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || netSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || netSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || netSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || netSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || netSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || netSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || netSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || netSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || netSubType == TelephonyManager.NETWORK_TYPE_LTE
                        || netSubType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    type = "3g";
                }

                // This is a separate if rather than an else, but the two sets do not overlap, so
                // at most one assignment happens.
                if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || netSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || netSubType == TelephonyManager.NETWORK_TYPE_IDEN
                        || netSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    type = "2g";
                }
            }
        }
        return type;
    }

    public static String getOperatorName(final Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            final String simOperator = telephonyManager.getSimOperator();
            // Any other code, a null code, or no telephony service ends in "nosp".
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    return "chinamobile";
                } else if (simOperator.equals("46001")) {
                    return "chinaunicom";
                } else if (simOperator.equals("46003")) {
                    return "chinatelecom";
                }
            }
        }
        return "nosp";
    }

    public static String[] buildCheckUrls(UpdateParams params) {
        List<String> list = params.cdnList;
        // Null, rather than an empty array, signals that there is no CDN host or no apk path.
        if (list == null || list.size() < 1 || params.apkPath == null) return null;

        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; ++i) {
            String url = list.get(i);
            String chl = params.apkPath;

            if (url.startsWith("/")) url = url.substring(1, url.length());
            if (url.endsWith("/")) url = url.substring(0, url.length() - 1);
            if (!chl.startsWith("/")) {
                chl = "/" + chl;
            }

            // The scheme is always http, and one URL is built per CDN entry, in list order.
            ret[i] = "http://" + url + chl;
        }
        return ret;
    }

    public static String[] buildSecondaryUrls(UpdateParams params) {
        List<String> list = params.cdnList;
        // Same construction as buildCheckUrls, but it joins each host with apkDir instead of
        // apkPath.
        if (list == null || list.size() < 1 || params.apkDir == null) return null;

        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; ++i) {
            String url = list.get(i);
            String path = params.apkDir;

            if (url.startsWith("/")) url = url.substring(1, url.length());
            if (url.endsWith("/")) url = url.substring(0, url.length() - 1);
            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            ret[i] = "http://" + url + path;
        }
        return ret;
    }

    /**
     * Builds the apk file path.
     *
     * @param params params
     * @return download directory + pkgName + "_" + key with dots replaced by underscores + ".apk"
     */
    public static String buildApkFileName(UpdateParams params, Context context) {
        // If the package lookup fails, the name falls back to "yyappupdate".
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ULog.error("Error, getPackageInfo name not found");
        }
        final String pkgName = (packageInfo != null) ? packageInfo.packageName : "yyappupdate";
        // targetVer must be non-null. For example, downloadDir "/d/", package "com.a" and
        // targetVer "1.2.3" give "/d/com.a_1_2_3.apk". The format adds no separator, so
        // downloadDir must end with one.
        final String version = params.targetVer.replace('.', '_');
        return String.format("%s%s_%s.apk", params.params.downloadDir, pkgName, version);
    }

    /**
     * build check url for update
     *
     * @return check url
     */
    public static String getCheckUpdateUrl() {
        final boolean isDebug = AppUpdateService.getInstance().isDebug;
        final boolean isOversea = AppUpdateService.getInstance().isOversea;

        // The debug flag wins over the oversea flag, and debugHost is used as given, with only the
        // path appended.
        if (isDebug) {
            return AppUpdateService.getInstance().debugHost + "/check4update?";
        } else if (isOversea) {
            return "http://iupdateplf.example/check4update?";
        } else {
            return "http://updateplf.example/check4update?";
        }
    }

    public static String getReportUrl() {
        boolean isDebug = AppUpdateService.getInstance().isDebug;
        boolean isOversea = AppUpdateService.getInstance().isOversea;

        // Same precedence as getCheckUpdateUrl: debug, then oversea, then the default host.
        if (isDebug) {
            return AppUpdateService.getInstance().debugHost + "/report?";
        } else if (isOversea) {
            return "http://iupdateplf.example/report?";
        } else {
            return "http://updateplf.example/report?";
        }
    }

    /**
     * URL encode to UTF-8
     *
     * @param content content
     * @return encoded content
     */
    public static String urlEncode(String content) {
        // Null becomes "" rather than the text "null".
        if (content == null) {
            ULog.error("urlEncode content = null, return empty string.");
            return "";
        }

        try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ULog.error(e.toString());
        }
        return content;
    }

    /**
     * Query of pid, version name, timestamp and key; its md5 is returned by buildSignedParams.
     */
    private static final String queryFormat = "pid=%s&sv=%s&t=%s&k=%s";

    public static String buildSignedParams(String pid,
                                           String version,
                                           String timestamp,
                                           String md5) {
        // For example, pid "p", version "1.0", timestamp "9" and md5 "x" give
        // "pid=p&sv=1.0&t=9&k=x", and the result is Md5Util.md5Of of that text.
        final String text = String.format(queryFormat, pid, version, timestamp, md5);
        return Md5Util.md5Of(text);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getUniqueId(Context context) {
        final String prefsKey = "pref_unique_id";
        PrefsStore store = new PrefsStore(context);
        String uniqueId = store.getString(prefsKey);
        // The first call creates a random UUID and stores it, and later calls return the stored
        // value. If the commit fails, this call still returns the id, but the next call creates a
        // new one.
        if (uniqueId == null) {
            uniqueId = java.util.UUID.randomUUID().toString();
            store.beginEdit().putString(prefsKey, uniqueId).commit();
        }
        return uniqueId;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ULog.error("Error, getPackageInfo name not found");
        }

        // Falls back to "" when the lookup fails. The versionName field can itself be null.
        return (packageInfo != null) ? packageInfo.versionName : "";
    }

    public static boolean isValidVersion(String version) {
        // String.split drops trailing empty parts, so "1.2." yields two segments and fails. "1..3"
        // keeps an empty middle part, which isEmpty rejects. The parts are not checked for digits,
        // so "a.b.c" passes.
        String[] segments = version.split("\\.");
        return segments.length == 3 &&
                !UpdateUtils.isEmpty(segments[0]) &&
                !UpdateUtils.isEmpty(segments[1]) &&
                !UpdateUtils.isEmpty(segments[2]);
    }

    /**
     * Check if active network is Wifi or not
     *
     * @param context context
     * @return true if it is wifi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Only TYPE_WIFI counts here, whereas getNetworkType also treats WiMAX as wifi.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo;
        try {
            // The broad catch also covers a null manager or a missing network-state permission,
            // and both turn into a null result.
            activeInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            activeInfo = null;
            ULog.error("error on getActiveNetworkInfo, %s", e.toString());
        }
        return activeInfo;
    }
}
