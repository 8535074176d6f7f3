/*
 * Singleton that sends push-registration statistics to two sinks: a ReportMertics worker
 * identified by an scode from manifest meta-data, and the Hiido statistics API. init must run
 * first; it sets up the metrics side, then the Hiido side, and each part is built only once. Every
 * report method except reportRun quietly does nothing while its sink is still null. The
 * synchronized public methods share the scode, the metrics object and the Hiido instance.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.h;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import app.core.wu;

public class PushReporter {
    private final static String TAG = "PushReporter";

    private static final PushReporter instance = new PushReporter();

    public static PushReporter getInstance() {
        return instance;
    }

    private ApplicationInfo appInfo = null;
    /**
     * Zero means no usable scode; metrics calls with scode 0 are dropped inside ReportMertics.
     */
    public int scode = 0;
    /**
     * Result codes that uploadHttpResponseToHiido maps to the Hiido status strings.
     */
    private final static int REPORT_SUCCESS = 0;
    private final static int REPORT_FAILED = 1;
    private final static int REPORT_TIMEOUT = 2;

    // metrics
    private ReportMertics reportmetrics;

    // hiido sdk
    private wu statisAPI;

    private PushReporter() {

    }

    /**
     * Synchronized so that concurrent first calls cannot build two metrics objects or two Hiido
     * instances.
     */
    public synchronized void init(Context context) {
        initMetricsWorker(context);
        initHiidoSdk(context);
    }

    private void initHiidoSdk(Context context) {
        // Only the first successful call configures Hiido; later init calls leave the existing
        // instance as it is.
        if (statisAPI == null) {
            PushLog.inst().log("PushReporter.initHiidoSdk, begin to initHiidoSdk.");
            h config = new h();
            config.a(AppPushInfo.HIIDO_APP_KEY);
            config.b("");
            config.c(Integer.toString(AppPackageUtil.getAppKey(context)));
            config.d(AppPushInfo.getYYPushVersion(context));
            statisAPI = HiidoSDK.a().g();
            statisAPI.a(context, config);
            statisAPI.b(0L);
        }
    }

    /**
     * Needs init to have run, because statisAPI is used here without a null check.
     */
    public void reportRun() {
        statisAPI.a(0L);
    }

    private void initMetricsWorker(Context context) {
        // The manifest is read again on each init for as long as scode stays 0, e.g. when the key
        // is absent.
        if (scode == 0) {
            setMetricsScodeFromManifest(context);
        }
        // The ReportMertics object is built once; its worker starts only if scode was non-zero at
        // that moment, and later init calls never revisit it.
        if (reportmetrics == null) {
            reportmetrics = new ReportMertics();
            if (scode != 0) {
                reportmetrics.initMetricsWorker(context, AppPushInfo.HIIDO_APP_KEY, AppPushInfo.getYYPushVersion(context));
            }
        }
    }

    private void setMetricsScodeFromManifest(Context context) {
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // If the app declares no meta-data, metaData is null, the exception is caught below
            // and scode stays 0.
            if (appInfo.metaData.containsKey("metricsScode")) {
                scode = appInfo.metaData.getInt("metricsScode");
                PushLog.inst().log("PushReporter.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
            } else {
                PushLog.inst().log("PushReporter.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
            }
        } catch (Exception e) {
            PushLog.inst().log("PushReporter.AppPackageUtil, getmetricsScode error: " + StringUtil.exception2String(e));
            return;
        }
    }

    /**
     * Sends the code with a fixed 10 as the numeric argument; it is dropped while reportmetrics is
     * null.
     */
    public synchronized void newReportReturnCodeToMetrics(String uri, String code) {
        PushLog.inst().log("PushReporter.newReportReturnCodeToMetrics: upload to metrics, code = " + code);
        if (reportmetrics != null) {
            reportmetrics.reportReturnCode(scode, uri, 10, code);
        }
    }

    /**
     * The success event always carries status "200" and REPORT_SUCCESS.
     */
    public synchronized void newReportSucEvtToHiido(long bindAccount, String aid, String tokenID) {
        PushLog.inst().log("PushReporter.newReportSucEvtToHiido: upload success to hiido, aid = " + aid);
        if (statisAPI != null) {
            statisAPI.a(bindAccount, aid, "200", REPORT_SUCCESS, tokenID);
        }
    }

    public synchronized void newReportFailEvtToHiido(long bindAccount, String aid, String errorCode, String errorMsg, String tokenID) {
        PushLog.inst().log("PushReporter.newReportFailEvtToHiido: upload fail to hiido, aid = " + aid);
        if (statisAPI != null) {
            statisAPI.a(bindAccount, aid, errorCode, errorCode, errorMsg, tokenID);
        }
    }

    public synchronized void reportNotificationEventToHiido(long bindAccount, String eid, String label, Property property) {
        PushLog.inst().log("PushReporter.reportNotificationEventToHiido, label:" + label + ", eid:" + eid);
        if (statisAPI != null) {
            statisAPI.a(bindAccount, eid, label, property);
        }
    }

    /**
     * Maps the result to a Hiido status using the account and token ID held in TokenStore: 0 gives
     * "200", 1 gives "401" with msg, and any other value, e.g. 2, gives "0" with msg.
     */
    public synchronized void uploadHttpResponseToHiido(int resultCode, String aid, String msg) {
        PushLog.inst().log("PushReporter.uploadHttpResponseToHiido before upload aid = " + aid);
        if (statisAPI != null) {
            PushLog.inst().log("PushReporter.uploadHttpResponseToHiido begin to upload aid = " + aid);
            if (resultCode == REPORT_SUCCESS) {
                statisAPI.a(TokenStore.getInstance().getBindAccount(), aid, "200", REPORT_SUCCESS, TokenStore.getInstance().getTokenID());
            } else if (resultCode == REPORT_FAILED) {
                statisAPI.a(TokenStore.getInstance().getBindAccount(), aid, "401", "401", msg, TokenStore.getInstance().getTokenID());
            } else {
                statisAPI.a(TokenStore.getInstance().getBindAccount(), aid, "0", "0", msg, TokenStore.getInstance().getTokenID());
            }
        }
    }
}
