/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: the metrics
 * worker (obfuscated names as the caller uses them: c(ctx, ?, sender, expireSeconds, appKey, ver,
 * sdkVer, ?); a(scode, uri, d, code) a return code, a(scode, uri, tag, value[, count]) a count).
 * It hands each report to the sender at once; the two unnamed ints and the expiry are the real
 * worker's scheduling and have no use here.
 */
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.inner.util.hdid.d;
import com.yy.hiidostatis.inner.util.http.f;

import app.core.xc;

public class c {
    private final Context context;
    private final xc sender;
    private final String version;
    private final String sdkVersion;

    public c(Context context, int unused, xc sender, int expireSeconds, String appKey, String version,
            String sdkVersion, int unused2) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sender = sender;
        this.version = version;
        this.sdkVersion = sdkVersion;
    }

    public void a(int scode, String uri, long d, String code) {
        send("code", f.form("scode", scode, "uri", uri, "d", d, "code", code));
    }

    public void a(int scode, String uri, String tag, long value) {
        send("count", f.form("scode", scode, "uri", uri, "tag", tag, "value", value));
    }

    public void a(int scode, String uri, String tag, long value, int count) {
        send("count", f.form("scode", scode, "uri", uri, "tag", tag, "value", value, "count", count));
    }

    private void send(String kind, String fields) {
        sender.send(f.form("act", "metrics", "kind", kind, "hdid", d.a(context), "ver", version,
                "sdkver", sdkVersion, "time", System.currentTimeMillis()) + "&" + fields);
    }
}
