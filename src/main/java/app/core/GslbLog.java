package app.core;

import tv.athena.klog.api.KLog;

/**
 * The GSLB SDK's log lines, in the app's log.
 */
public final class GslbLog {
    private static final String TAG = "GSLB";

    private GslbLog() {
    }

    public static void error(String message) {
        KLog.error(TAG, "%s", null, message);
    }

    public static void debug(String message) {
        KLog.debug(TAG, "%s", message);
    }

    public static void info(String message) {
        KLog.info(TAG, "%s", message);
    }
}
