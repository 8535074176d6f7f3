package com.yy.gslbsdk;

import app.core.GslbLog;

/**
 * What the GSLB SDK tells about its work (a server list kept as it was, ...).
 */
public enum GslbEvent {
    INSTANCE;

    public void onMessage(String message) {
        GslbLog.info(message);
    }
}
