/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: the app's
 * statistics options (obfuscated names as the callers use them: a(appKey), b(appId), c(from, the
 * channel), d(version)); sent with every event.
 */
package com.yy.hiidostatis.api;

public class h {
    private String appKey;
    private String appId;
    private String from;
    private String version;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void b(String appId) {
        this.appId = appId;
    }

    public void c(String from) {
        this.from = from;
    }

    public void c(int from) {
        this.from = String.valueOf(from);
    }

    public void d(String version) {
        this.version = version;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The options as form pairs (appkey is sent by the sender). */
    public String form() {
        return com.yy.hiidostatis.inner.util.http.f.form("appid", appId, "from", from, "ver", version);
    }
}
