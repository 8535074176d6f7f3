/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: the device id
 * (hdid; obfuscated name d.a(ctx), as the callers use it). A random UUID made once and kept in the
 * app's SharedPreferences, so it stays the same across calls.
 */
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class d {
    private static final String PREFS = "standin_hiido";
    private static final String KEY = "hdid";

    private d() {
    }

    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String hdid = prefs.getString(KEY, null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, hdid).commit();
        }
        return hdid;
    }
}
