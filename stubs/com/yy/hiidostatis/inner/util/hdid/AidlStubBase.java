/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: another way the
 * callers read the device id (hdid); the same id as d.a(ctx).
 */
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

public final class AidlStubBase {
    private AidlStubBase() {
    }

    public static String getHdid(Context context) {
        return d.a(context);
    }
}
