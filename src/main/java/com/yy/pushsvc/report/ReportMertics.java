/*
 * Holds a metrics worker that is created once and forwards return codes and counts to it.
 * createMetricsWorker makes a "hiido_metrics" folder under the app cache, builds the sender only
 * the first time, and returns a new worker with defaultMetricsExpire. Any Throwable makes it
 * return null, which leaves worker null, turns every report into a no-op and lets a later
 * initMetricsWorker try again.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.hiidostatis.api.c;
import com.yy.hiidostatis.inner.util.http.f;
import com.yy.pushsvc.util.PushLog;

import java.io.File;

import app.core.xc;
import app.core.xs;
import app.core.yt;

public class ReportMertics {

    private xc metricsSend;
    /**
     * Passed unchanged to the worker constructor.
     */
    private int defaultMetricsExpire = 1800;
    /**
     * Volatile because the reportCount methods read it without the lock that guards
     * initMetricsWorker.
     */
    private volatile c worker = null;

    private c createMetricsWorker(Context context, String appKey, String ver) {
        try {
            PushLog.inst().log("ReportMertics.createMetricsWorker");
            xs appCtx = yt.e(appKey);
            String cacheDirPath = context.getCacheDir().getAbsolutePath() + "/hiido_metrics";
            File cacheDir = new File(cacheDirPath);
            // The result of mkdirs is not checked; an existing folder is simply reused.
            cacheDir.mkdirs();
            // The sender is built once and shared by every worker this instance creates.
            if (metricsSend == null) {
                f httpSend = new f(
                        appCtx.l(), appCtx.j());
                metricsSend = new xc(httpSend, cacheDir, 20, 2);
            }
            return new c(
                    context, 0,
                    metricsSend, defaultMetricsExpire,
                    appKey, ver, "3.4.41", 2);
        } catch (Throwable th) {
            return null;
        }
    }

    public synchronized void initMetricsWorker(Context context, String hiidokey,
            String appVersion) {
        // Only a null worker is replaced, so a successful setup is never redone.
        if (worker == null) {
            worker = createMetricsWorker(context, hiidokey, appVersion);
        }
    }

    public synchronized void reportReturnCode(int scode, String uri, long d, String code) {
        PushLog.inst().log("ReportsMetrics::reportReturnCode, scode = " + scode + ", uri = " + uri + ", code = " + code);
        // Both a zero scode and a missing worker make this call a no-op.
        if (scode != 0 && worker != null) {
            worker.a(scode, uri, d, code);
        }
    }

    public void reportCount(int scode, String uri, String tag, long value) {
        if (scode != 0 && worker != null) {
            worker.a(scode, uri, tag, value);
        }
    }

    public void reportCount(int scode, String uri, String tag, long value,
            int count) {
        if (scode != 0 && worker != null) {
            worker.a(scode, uri, tag, value, count);
        }
    }
}
