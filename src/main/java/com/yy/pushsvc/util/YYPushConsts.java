package com.yy.pushsvc.util;

/**
 * Constants of the push SDK.
 */
public class YYPushConsts {
    /** The push SDK's folder on external storage (logs, config). */
    private static final String PUSH_IDENTIFICATION = "yypush";

    public static String getPushIdentification() {
        return PUSH_IDENTIFICATION;
    }
}
